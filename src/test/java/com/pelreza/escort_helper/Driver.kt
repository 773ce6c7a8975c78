/*
 * Drives the app under Robolectric through the taps a user makes, and builds the car server and
 * local album state that the tests read back. A test calls reset, car, launch and connect in that
 * order, then home, tab, loaded and clickItem to reach an album grid and wait on it. One
 * ActivityController is shared between calls, so launch, recreate and reset all act on the
 * activity started last.
 */
package com.pelreza.escort_helper

import android.Manifest
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.media.gallery.MediaAdapter
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import app.session.ActivityTracker
import app.session.ServiceConnectStatusLiveData
import carstub.CarNetwork
import carstub.CarServer
import com.pelreza.escort_helper.feature.connect.VerificationCodeDialog
import com.pelreza.escort_helper.widget.VerificationCodeView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * Drives the app as a person would, from its start, against the car stand-in.
 */
object Driver {
    /** 2026-01-01 12:00 UTC: the newest file's time in a car made here. */
    const val TIME = 1_767_268_800_000L

    private var controller: ActivityController<MainActivity>? = null

    val app get() = ApplicationProvider.getApplicationContext<EscortApplication>()

    /** Clears what the app keeps in memory between runs of one process. */
    fun reset() {
        // Ends the previous activity first; the two seconds of looper time let its delayed
        // main-thread work run before, not after, the shared state below is cleared.
        controller?.pause()?.stop()?.destroy()
        controller = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        ServiceConnectStatusLiveData.clear()
        AppConfig.isNotificationPermissionRequested = false
        ActivityTracker.createdActivities.clear()
        ActivityTracker.startedActivities.clear()
    }

    /** A car over a fresh folder: name to bytes per type folder, each file a minute older than the one before. */
    fun car(vararg files: Pair<String, Int>): CarServer {
        // Example: car("video/a.mp4" to 10, "video/b.mp4" to 10) writes a.mp4 dated TIME and b.mp4
        // dated TIME - 60 000 ms, each holding bytes 0 to 9; sizes over 256 repeat the pattern
        // because toByte wraps.
        val root = Files.createTempDirectory("car").toFile()
        var time = TIME
        for ((name, size) in files) {
            val file = File(root, name)
            file.parentFile!!.mkdirs()
            file.writeBytes(ByteArray(size) { it.toByte() })
            file.setLastModified(time)
            time -= 60_000
        }
        return CarServer(root, "1234", "CAR-01", 0)
    }

    /** Empties the phone's own album, which lives as long as the process. */
    fun clearAlbum() = offMain {
        // Deletes every row of types 1 to 4, one row at a time.
        val dao = api.ApiClientHolder.ApiProvider.mediaDao()
        (1..4).flatMap { dao.getFilesByType(it) }.forEach { dao.delete(it) }
    }

    /** Runs a blocking call off the main thread, as the app does, and returns its result. */
    fun <T> offMain(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get()

    /** Sets all-files access as the user would on the settings page (AppOpsManager.MODE_*). */
    fun storageAccess(mode: Int) = app.getSystemService(android.app.AppOpsManager::class.java).let {
        shadowOf(it).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.packageName, mode)
    }

    fun launch(notificationsAllowed: Boolean = true): MainActivity {
        if (notificationsAllowed) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        controller?.pause()?.stop()?.destroy()
        // setup() takes the activity through create, start and resume; the controller is kept so
        // recreate and reset can reach it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        idle()
        return activity
    }

    /** Recreates the activity, as the system does on a change it does not handle, such as dark mode. */
    fun recreate(): MainActivity = controller!!.recreate().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls on wall-clock time: each round moves the looper clock 20 ms, runs what is due, checks
     * the condition, then sleeps 20 real ms so network and database threads can progress; the
     * default 15 000 ms allows about 375 rounds before the test fails.
     */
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

    fun home(activity: MainActivity): FileManageHomeFragment {
        activity.findViewById<android.view.View>(R.id.btn_escort_album).performClick()
        idle()
        return page(activity) as FileManageHomeFragment
    }

    /** A category tab of an album page (0: first album) by its pager id, 10001 video to 10005 illegal. */
    fun tab(home: FileManageHomeFragment, album: Int, id: Long): Fragment =
        home.childFragmentManager.findFragmentByTag("f$album")!!.childFragmentManager.findFragmentByTag("f$id")!!

    fun grid(tab: Fragment): MediaAdapter = tab.requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as MediaAdapter

    /** Waits for the tab's first load to show n entries. */
    fun loaded(tab: Fragment, n: Int): List<MediaManageData> {
        // Counts media entries only, so two videos on one day give three items, a date title and
        // two entries, and n is 2.
        idleUntil { grid(tab).items.count { it is MediaManageData.MediaManageEntity } == n }
        return grid(tab).items
    }

    fun clickItem(tab: Fragment, position: Int) {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_data)
        // A RecyclerView binds no rows until it is measured and laid out; this 1080 by 1920 pass
        // binds the rows that fit, and the !! fails for a position outside them.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Types the code into the verification dialog; a full code starts the scan. */
    fun typeCode(activity: MainActivity, code: String): VerificationCodeDialog {
        activity.findViewById<android.view.View>(R.id.fl_bg_connect).performClick()
        idle()
        val dialog = page(activity).parentFragmentManager.findFragmentByTag("VerificationCodeDialog") as VerificationCodeDialog
        val view = dialog.requireView().findViewById<VerificationCodeView>(R.id.vcv_auth)
        // One character per child EditText, so the code may be no longer than the view's children.
        code.forEachIndexed { i, c -> (view.getChildAt(i) as EditText).setText(c.toString()) }
        idle()
        return dialog
    }

    /** Connects with the right code: the network answers the scan and the app logs in. */
    fun connect(activity: MainActivity, car: CarServer) {
        // answerScan is retried until it returns true; only after that is the connected status
        // awaited, and the last idle lets observers of that status update the screens.
        typeCode(activity, car.code())
        idleUntil { CarNetwork.answerScan(app, car) }
        idleUntil { ServiceConnectStatusLiveData.isConnected() }
        idle()
    }
}
