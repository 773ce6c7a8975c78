/*
 * Drives the connect flow under Robolectric against a stub car server holding one file, created
 * fresh for each test. The tests cover the notification permission sheet, code entry, NSD
 * discovery, the car's login answer, disconnect, the 101 error path and the guide page.
 * Driver.reset runs first in every test, and the stub car is stopped after each one.
 */
package com.pelreza.escort_helper

import android.Manifest
import android.content.pm.PackageManager
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.config.AppConfig
import app.discovery.buildUrl
import app.session.ServiceConnectStatusLiveData
import app.viewstate.ErrorSubscriber
import carstub.CarNetwork
import carstub.CarServer
import com.pelreza.escort_helper.common.okhttp.ApiException
import com.pelreza.escort_helper.feature.connect.BottomPermissionsDialog
import com.pelreza.escort_helper.feature.connect.ConnectTipsFragment
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private lateinit var car: CarServer

    @Before
    fun setUp() {
        Driver.reset()
        car = Driver.car("video/a.mp4" to 10)
    }

    @After
    fun tearDown() = car.stop()

    @Test
    fun permissionSheetRecordsTheChoiceAndIsNotShownAgain() {
        val activity = Driver.launch(notificationsAllowed = false)
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomPermissionsDialog") as BottomPermissionsDialog
        sheet.requireView().findViewById<View>(R.id.btn_close).performClick()
        Driver.idle()
        assertTrue(AppConfig.isNotificationPermissionRequested)
        val again = Driver.launch(notificationsAllowed = false)
        assertNull(again.supportFragmentManager.findFragmentByTag("BottomPermissionsDialog"))
    }

    @Test
    fun permissionSheetConfirmAsksForNotifications() {
        val activity = Driver.launch(notificationsAllowed = false)
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomPermissionsDialog") as BottomPermissionsDialog
        sheet.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        Driver.idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(Driver.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        Driver.idle()
        assertTrue(AppConfig.isNotificationPermissionRequested)
    }

    @Test
    fun rightCodeConnectsAndShowsTheCar() {
        val activity = Driver.launch()
        Driver.connect(activity, car)
        // Once connected, the page shows the stub car's name and the disconnect hint.
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<AppCompatTextView>(R.id.tv_connect).text.contains("CAR-01"))
        assertEquals("断开连接", activity.findViewById<AppCompatTextView>(R.id.tv_connect_hint).text)
    }

    @Test
    fun wrongCodeShowsTheCarsMessageAndIncompleteCodeIsRefused() {
        val activity = Driver.launch()
        val dialog = Driver.typeCode(activity, "12")
        dialog.requireView().findViewById<View>(R.id.btn_auth).performClick()
        Driver.idle()
        assertEquals("请输入完整验证码", ShadowToast.getTextOfLatestToast())
        Driver.typeCode(activity, "9999")
        Driver.idleUntil { CarNetwork.answerScan(Driver.app, car) }
        // The car's reply can take longer than the other steps, so this wait uses a larger limit.
        Driver.idleUntil(20_000) { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(ServiceConnectStatusLiveData.isConnected())
    }

    @Test
    fun aFailedResolveLeavesTheNextScanWorking() {
        val activity = Driver.launch()
        val dialog = Driver.typeCode(activity, car.code())
        val nsd = Driver.app.getSystemService(NsdManager::class.java)
        val network = shadowOf(nsd)
        // The fake service can only be reported once the app has a discovery listener for this
        // service type.
        Driver.idleUntil { network.getDiscoveryListeners("_http._tcp.")?.isNotEmpty() == true }
        val busy = NsdServiceInfo().apply { serviceName = "com.pelreza.escort_auto.LocalServerService-busy"; serviceType = "_http._tcp." }
        network.getDiscoveryListeners("_http._tcp.")!!.forEach { it.onServiceFound(busy) }
        network.getServiceInfoCallbacks(busy)!!.forEach {
            nsd.unregisterServiceInfoCallback(it)
            it.onServiceInfoCallbackRegistrationFailed(NsdManager.FAILURE_INTERNAL_ERROR)
        }
        Driver.idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("解析服务失败") == true }
        dialog.requireView().findViewById<View>(R.id.btn_auth).performClick()
        Driver.idleUntil { CarNetwork.answerScan(Driver.app, car) }
        Driver.idleUntil { ServiceConnectStatusLiveData.isConnected() }
    }

    @Test
    fun anIpv6AddressIsBracketedInTheServiceUrl() {
        // An IPv6 host must be bracketed in a URL, and InetAddress prints ::1 in its full form,
        // which gives the expanded text.
        val info = NsdServiceInfo().apply { hostAddresses = listOf(InetAddress.getByName("::1")); port = 8080 }
        assertEquals("http://[0:0:0:0:0:0:0:1]:8080/", info.buildUrl())
    }

    @Test
    fun disconnectLeavesThePageNotConnected() {
        val activity = Driver.launch()
        Driver.connect(activity, car)
        activity.findViewById<View>(R.id.fl_bg_connect).performClick()
        Driver.idleUntil { !ServiceConnectStatusLiveData.isConnected() }
        Driver.idle()
        assertEquals("前往连接", activity.findViewById<AppCompatTextView>(R.id.tv_connect_hint).text)
        assertEquals("断开连接成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun answer101Disconnects() {
        val activity = Driver.launch()
        Driver.connect(activity, car)
        // A stream that fails with ApiException code 101 and is subscribed with ErrorSubscriber
        // drops the connection and shows the disconnected toast.
        Completable.error(ApiException(101, "")).subscribe(ErrorSubscriber.create())
        Driver.idle()
        assertFalse(ServiceConnectStatusLiveData.isConnected())
        assertEquals("服务已断开", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun guideShowsTheHtmlText() {
        val activity = Driver.launch()
        activity.findViewById<View>(R.id.btn_route_connect_tips).performClick()
        Driver.idle()
        val guide = Driver.page(activity) as ConnectTipsFragment
        assertTrue(guide.requireView().findViewById<AppCompatTextView>(R.id.tv_content).text.contains("验证码"))
    }
}
