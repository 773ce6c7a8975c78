/*
 * Checks the preview screens opened from an album grid: paging, info, full screen and back, and
 * deleting or locking from inside the preview, confirmed by asking the car server through
 * RemoteMediaApi. setUp builds 25 videos and one image, connects and opens the album home. The
 * preview fragment lives in home's child fragment manager under one tag, and page() waits until
 * ViewPager2 has bound the view for its current item.
 */
package com.pelreza.escort_helper

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.session.ServiceConnectStatusLiveData
import app.time.DateFormat
import app.time.TimeFormatter
import carstub.CarServer
import com.pelreza.escort_helper.common.base.CommonAlertDialog
import com.pelreza.escort_helper.entity.local.MediaManageData.MediaManageEntity
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.image.ImagePreviewFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.video.VideoPreviewFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer
import media.agent.RemoteMediaApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    private lateinit var car: CarServer
    private lateinit var activity: MainActivity
    private lateinit var home: FileManageHomeFragment

    @Before
    fun setUp() {
        Driver.reset()
        // Videos v0 to v24 are dated TIME down to TIME - 24 minutes and i.jpg, the 26th file, TIME
        // - 25 minutes; the video tab's first page holds 20 of them.
        car = Driver.car(*Array(25) { "video/v$it.mp4" to 10 }, "image/i.jpg" to 10)
        activity = Driver.launch()
        Driver.connect(activity, car)
        home = Driver.home(activity)
    }

    @After
    fun tearDown() {
        Driver.reset()
        car.stop()
    }

    private fun preview(): Fragment? = home.childFragmentManager.findFragmentByTag("PreviewLauncherFragment")

    private fun pager(): ViewPager2 = preview()!!.requireView().findViewById(R.id.viewpager)!!

    private fun page(): View {
        // Child 0 of a ViewPager2 is its inner RecyclerView, which holds the page views.
        val list = pager().getChildAt(0) as RecyclerView
        Driver.idleUntil { list.findViewHolderForAdapterPosition(pager().currentItem) != null }
        return list.findViewHolderForAdapterPosition(pager().currentItem)!!.itemView
    }

    /** Opens the video tab's item at position (1: the newest) in the preview. */
    private fun openVideo(position: Int): Fragment {
        val tab = Driver.tab(home, 0, 10001)
        Driver.loaded(tab, 20)
        // Grid positions count the date title at 0, so position 1 is the newest video.
        Driver.clickItem(tab, position)
        Driver.idleUntil { preview()?.view != null }
        return tab
    }

    private fun date(time: Long) = TimeFormatter.formatDate(time, DateFormat.STANDARD_YYYY_MM_DD_HH_MM_SS)

    private fun confirm(id: Int) {
        page().findViewById<View>(id).performClick()
        Driver.idle()
        val dialog = preview()!!.childFragmentManager.findFragmentByTag("CommonAlertDialog") as CommonAlertDialog
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
    }

    @Test
    fun videoOpensOnTheTappedItemWithItsInfoFullScreenAndBack() {
        val tab = openVideo(2)
        assertTrue(preview() is VideoPreviewFragment)
        // Grid position 2 is the second video, v1, at index 1 in the preview because the preview
        // has no date titles; its date is TIME - 60 000.
        assertEquals(1, pager().currentItem)
        page().findViewById<View>(R.id.btn_info).performClick()
        val info = page().findViewById<View>(R.id.group_info)
        assertTrue(info.visibility == View.VISIBLE)
        assertEquals(date(Driver.TIME - 60_000), page().findViewById<AppCompatTextView>(R.id.tv_date).text)
        val player = page().findViewById<NormalGSYVideoPlayer>(R.id.video_player)!!
        page().findViewById<View>(R.id.btn_full_screen)!!.performClick()
        assertTrue(player.isIfCurrentIsFullscreen)
        // The first back only leaves full screen; the second closes the preview.
        activity.onBackPressedDispatcher.onBackPressed()
        Driver.idle()
        assertFalse(player.isIfCurrentIsFullscreen)
        assertTrue(preview() is VideoPreviewFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        Driver.idleUntil { preview() == null }
    }

    @Test
    fun imageOpensInTheImagePreview() {
        // The image tab is the album's second page; it loads when refreshed.
        val tab = Driver.tab(home, 0, 10002)
        tab.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        Driver.loaded(tab, 1)
        Driver.clickItem(tab, 1)
        Driver.idleUntil { preview()?.view != null }
        assertTrue(preview() is ImagePreviewFragment)
        // i.jpg was written 26th, so it is 25 minutes older than TIME.
        assertEquals(date(Driver.TIME - 25 * 60_000), page().findViewById<AppCompatTextView>(R.id.tv_date).text)
    }

    @Test
    fun swipeNearTheEndLoadsTheNextPage() {
        openVideo(1)
        // Index 19 is the last of the 20 loaded; reaching it makes the preview fetch the next
        // page, growing the adapter to 25.
        pager().currentItem = 19
        Driver.idleUntil { pager().adapter!!.itemCount == 25 }
    }

    @Test
    fun deleteFromThePreviewRemovesTheItem() {
        val tab = openVideo(1)
        val newest = (Driver.grid(tab).items[1] as MediaManageEntity).media
        confirm(R.id.btn_delete)
        Driver.idleUntil { Driver.grid(tab).items.none { it is MediaManageEntity && it.media == newest } }
        // Asks the car itself rather than the grid: 25 videos less the deleted one leave 24.
        val count = Driver.offMain { RemoteMediaApi(ServiceConnectStatusLiveData.baseUrl).fetchMediaCount(1, -1).blockingGet() }
        assertEquals(24L, count.mediaCount)
    }

    @Test
    fun lockFromTheVideoPreviewLocksItOnTheCar() {
        openVideo(1)
        confirm(R.id.btn_lock)
        Driver.idleUntil { page().findViewById<View>(R.id.btn_lock).isActivated }
        // The car's count for lock state 1 must be exactly the one video just locked.
        val locked = Driver.offMain { RemoteMediaApi(ServiceConnectStatusLiveData.baseUrl).fetchMediaCount(1, 1).blockingGet() }
        assertEquals(1L, locked.mediaCount)
    }
}
