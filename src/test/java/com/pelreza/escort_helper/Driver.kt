package com.pelreza.escort_helper

import android.Manifest
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.session.ActivityTracker
import app.session.ServiceConnectStatusLiveData
import carstub.CarNetwork
import carstub.CarServer
import com.pelreza.escort_helper.feature.connect.VerificationCodeDialog
import com.pelreza.escort_helper.widget.VerificationCodeView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Drives the app as a person would, from its start, against the car stand-in.
 */
object Driver {

    val app get() = ApplicationProvider.getApplicationContext<EscortApplication>()

    /** Clears what the app keeps in memory between runs of one process. */
    fun reset() {
        ServiceConnectStatusLiveData.clear()
        ActivityTracker.createdActivities.clear()
        ActivityTracker.startedActivities.clear()
    }

    /** A car over a fresh folder: name to bytes per type folder, each file a minute older than the one before. */
    fun car(vararg files: Pair<String, Int>): CarServer {
        val root = Files.createTempDirectory("car").toFile()
        var time = 1_767_225_600_000L
        for ((name, size) in files) {
            val file = File(root, name)
            file.parentFile!!.mkdirs()
            file.writeBytes(ByteArray(size) { it.toByte() })
            file.setLastModified(time)
            time -= 60_000
        }
        return CarServer(root, "1234", "CAR-01", 0)
    }

    fun launch(notificationsAllowed: Boolean = true): MainActivity {
        if (notificationsAllowed) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met in $timeoutMs ms")
    }

    fun page(activity: MainActivity): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** Types the code into the verification dialog; a full code starts the scan. */
    fun typeCode(activity: MainActivity, code: String): VerificationCodeDialog {
        activity.findViewById<android.view.View>(R.id.fl_bg_connect).performClick()
        idle()
        val dialog = page(activity).parentFragmentManager.findFragmentByTag("VerificationCodeDialog") as VerificationCodeDialog
        val view = dialog.requireView().findViewById<VerificationCodeView>(R.id.vcv_auth)
        code.forEachIndexed { i, c -> (view.getChildAt(i) as EditText).setText(c.toString()) }
        idle()
        return dialog
    }

    /** Connects with the right code: the network answers the scan and the app logs in. */
    fun connect(activity: MainActivity, car: CarServer) {
        typeCode(activity, car.code())
        idleUntil { CarNetwork.answerScan(app, car) }
        idleUntil { ServiceConnectStatusLiveData.isConnected() }
        idle()
    }
}
