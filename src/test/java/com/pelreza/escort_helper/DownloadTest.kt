/*
 * Runs downloads of the car's videos to the phone under Robolectric. Each test uses a stub car
 * with two videos, a stub gallery provider, allowed storage access and free space registered for
 * the data directory. Each test connects, opens a video's preview from the first tab and taps
 * download; Robolectric only records the service intent, so the test builds and starts the service
 * itself. Outcomes are read from the result broadcasts the service sends. Teardown destroys those
 * services and waits for the task manager to empty before resetting.
 */
package com.pelreza.escort_helper

import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.ApiClientHolder
import carstub.CarServer
import com.pelreza.escort_helper.download.DownloadService
import com.pelreza.escort_helper.download.core.DefaultTaskManager
import com.pelreza.escort_helper.entity.local.MediaManageData.MediaManageEntity
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import com.pelreza.escort_helper.feature.preview.dialog.FileDownloadErrorDialog
import com.pelreza.escort_helper.feature.preview.dialog.FileDownloadingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import phonestub.Gallery
import java.io.File
import java.io.IOException
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private lateinit var car: CarServer
    private lateinit var activity: MainActivity
    private lateinit var home: FileManageHomeFragment

    @Before
    fun setUp() {
        Driver.reset()
        car = Driver.car("video/a.mp4" to 100_000, "video/b.mp4" to 100)
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        Driver.storageAccess(AppOpsManager.MODE_ALLOWED)
        // Sets the data directory's total, free and available block counts. One test later shrinks
        // them to 10 to reach the out-of-space path.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        activity = Driver.launch()
        Driver.connect(activity, car)
        home = Driver.home(activity)
    }

    /**
     * Every service the tests start, so tearDown can destroy each one.
     */
    private val services = mutableListOf<ServiceController<DownloadService>>()

    @After
    fun tearDown() {
        services.forEach { it.destroy() }
        // a stopped download ends once the car's connection does
        Driver.idleUntil { DefaultTaskManager.getActiveSize() == 0 }
        Driver.reset()
        car.stop()
        Driver.clearAlbum()
    }

    /** Taps download on the newest video's preview and lets the system start the service. */
    private fun download() {
        // The preview is opened only once, and later downloads in the same test reuse it.
        if (home.childFragmentManager.findFragmentByTag("PreviewLauncherFragment") == null) openPreview()
        val pager = home.childFragmentManager.findFragmentByTag("PreviewLauncherFragment")!!.requireView().findViewById<ViewPager2>(R.id.viewpager)!!
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child. The holder for
        // position 0 exists only after layout, hence the wait.
        val list = pager.getChildAt(0) as RecyclerView
        Driver.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_download)!!.performClick()
        Driver.idle()
        // The recorded intent is used to create the service and start it with flags 0 and start id
        // 1.
        val intent = shadowOf(Driver.app).nextStartedService
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1).also { services.add(it) }
    }

    private fun openPreview() {
        val tab = Driver.tab(home, 0, 10001)
        Driver.loaded(tab, 2)
        Driver.clickItem(tab, 1)
        Driver.idleUntil { home.childFragmentManager.findFragmentByTag("PreviewLauncherFragment")?.view != null }
    }

    /**
     * Collects the result code of each download-result broadcast in send order; a missing extra
     * reads as 0.
     */
    private fun results(): List<Int> = shadowOf(Driver.app).broadcastIntents
        .filter { it.action == DownloadService.ACTION_DOWNLOAD_RESULT }
        .map { it.getIntExtra(DownloadService.KEY_DOWNLOAD_RESULT, 0) }

    @Test
    fun downloadIsRefusedWhileAnotherRunsOrSpaceIsShort() {
        // The first download must still be active when the second tap comes, which triggers the
        // refusal toast. The third tap happens only after the first has failed and the task
        // manager is empty, so it runs into the reduced space instead.
        car.dropFilesAfter(1000, 3000)
        download()
        Driver.idleUntil { DefaultTaskManager.getActiveSize() == 1 }
        download()
        Driver.idleUntil { ShadowToast.getTextOfLatestToast() == "当前下载未完成，请稍后重试" }
        // the first download's failure is reported (toast, dialogs) before the next one starts
        Driver.idleUntil { DownloadService.TYPE_DOWNLOAD_FAILURE in results() }
        Driver.idleUntil { DefaultTaskManager.getActiveSize() == 0 }
        // With only 10 blocks left, the next download is refused with the out-of-memory toast.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10, 10, 10)
        download()
        Driver.idleUntil { ShadowToast.getTextOfLatestToast() == "下载失败，手机内存不足" }
    }

    @Test
    fun droppedConnectionFailsWithTheErrorDialog() {
        // The failure must produce both the failure toast and the error dialog; the dialog is
        // added during the next idle.
        car.dropFilesAfter(1000, 0)
        download()
        Driver.idleUntil { DownloadService.TYPE_DOWNLOAD_FAILURE in results() }
        assertEquals("下载失败，连接断开", ShadowToast.getTextOfLatestToast())
        Driver.idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("FileDownloadErrorDialog") is FileDownloadErrorDialog)
    }

    @Test
    fun whileDownloadingTheItemIsMarkedAndTheBackgroundButtonClosesTheDialog() {
        car.dropFilesAfter(1000, 3000)
        download()
        val tab = Driver.tab(home, 0, 10001)
        // each state change puts a new entity into the list, so the row is read again each time
        Driver.idleUntil { (Driver.grid(tab).items[1] as MediaManageEntity).downloading }
        Driver.idleUntil { activity.supportFragmentManager.findFragmentByTag("FileDownloadingDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("FileDownloadingDialog") as FileDownloadingDialog
        dialog.requireView().findViewById<View>(R.id.btn_background_download)!!.performClick()
        Driver.idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("FileDownloadingDialog") == null)
    }

    @Test
    fun aCopyIntoTheGalleryThatFailsFailsTheDownload() {
        // the phone's storage fills up while the file is copied into the gallery's new entry
        shadowOf(Driver.app.contentResolver).registerOutputStream(Uri.parse("content://media/external/video/media/1"), object : OutputStream() {
            override fun write(b: Int) = throw IOException("No space left on device")
        })
        download()
        Driver.idleUntil { DownloadService.TYPE_DOWNLOAD_FAILURE in results() }
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast())
        // A failed copy must leave no local video row behind; the dao is queried off the main
        // thread.
        assertTrue(Driver.offMain { ApiClientHolder.ApiProvider.mediaDao().getFilesByType(1) }.isEmpty())
    }

    @Test
    fun downloadSavesToTheGalleryAndRecordsALocalRow() {
        download()
        Driver.idleUntil { DownloadService.TYPE_DOWNLOAD_SUCCESS in results() }
        // Exactly two broadcasts arrive, start and then success, with no failure in between.
        assertEquals(listOf(DownloadService.TYPE_DOWNLOAD_START, DownloadService.TYPE_DOWNLOAD_SUCCESS), results())
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast())
        val row = Driver.offMain { ApiClientHolder.ApiProvider.mediaDao().getFilesByType(1) }.single()
        assertTrue(row.isLocalOrigin)
        // The saved file holds all 100 000 bytes the car served for this video.
        assertEquals(100_000L, File(row.path).length())
        // The file is saved under the DCIM album folder with a video_ name prefix.
        assertTrue(File(row.path).path.contains("DCIM/护驾助手/video_"))
    }
}
