/*
 * Exercises the file manager end to end: each test builds a car server over its own files,
 * launches and connects, opens the album home and checks what the grid, toolbar, dialogs and
 * toasts show. Tabs are reached by their pager ids and waited on through Driver.loaded, since
 * loading finishes off the main thread. A delete always runs select mode, a checked item, the
 * delete button and the confirmation dialog, in that order. tearDown destroys the activity before
 * stopping the car and emptying the phone's album, which outlives each test.
 */
package com.pelreza.escort_helper

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import api.ApiClientHolder
import app.media.MediaEntity
import app.session.ServiceConnectStatusLiveData
import carstub.CarServer
import com.google.android.material.appbar.MaterialToolbar
import com.pelreza.escort_helper.common.base.CommonAlertDialog
import com.pelreza.escort_helper.entity.local.MediaManageData.DateTitleEntity
import com.pelreza.escort_helper.entity.local.MediaManageData.MediaManageEntity
import com.pelreza.escort_helper.feature.connect.ServiceConnectFragment
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import com.pelreza.escort_helper.feature.mediamanage.video.MediaManageViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import media.agent.MediaFileAgent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {
    /**
     * Set by connected so tearDown can stop the server; stays null in tests that never build one.
     */
    private var car: CarServer? = null

    @Before
    fun setUp() = Driver.reset()

    @After
    fun tearDown() {
        Driver.reset()
        car?.stop()
        Driver.clearAlbum()
    }

    private fun connected(vararg files: Pair<String, Int>): FileManageHomeFragment {
        val server = Driver.car(*files).also { car = it }
        val activity = Driver.launch()
        Driver.connect(activity, server)
        return Driver.home(activity)
    }

    private fun selectMode(home: FileManageHomeFragment) {
        home.requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_edit, 0)
        Driver.idle()
    }

    /** Checks the first item and deletes the checked ones after confirmation. */
    private fun deleteFirst(tab: androidx.fragment.app.Fragment) {
        // Position 1 is the first media row, since the date title sits at 0; the checked flag is
        // awaited rather than read at once.
        Driver.clickItem(tab, 1)
        Driver.idleUntil { Driver.grid(tab).items.any { it is MediaManageEntity && it.checked } }
        tab.requireView().findViewById<View>(R.id.btn_delete).performClick()
        Driver.idle()
        val dialog = tab.childFragmentManager.findFragmentByTag("CommonAlertDialog") as CommonAlertDialog
        // Callers wait for the outcome themselves, through loaded or the toast.
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
    }

    @Test
    fun connectedShowsBothAlbumsAndLeavesOnDisconnect() {
        val home = connected("video/a.mp4" to 10)
        val activity = home.requireActivity() as MainActivity
        assertTrue(home.requireView().findViewById<View>(R.id.ll_multiple_album).isShown)
        assertEquals(2, home.requireView().findViewById<ViewPager2>(R.id.view_pager).adapter!!.itemCount)
        // Clearing the connection status acts as a disconnect, after which the app shows the
        // connect page.
        ServiceConnectStatusLiveData.clear()
        Driver.idle()
        assertTrue(Driver.page(activity) is ServiceConnectFragment)
    }

    @Test
    fun pagesKeepTheirStateWhenTheActivityIsRecreated() {
        val tab = Driver.tab(connected("video/a.mp4" to 10), 0, 10001)
        Driver.loaded(tab, 1)
        // The same factory argument is used for both lookups, so assertSame holds only if the
        // recreated tab reaches the ViewModelStore kept across recreation rather than a new one.
        val model = ViewModelProvider(tab, MediaManageViewModel.createFactory(101))[MediaManageViewModel::class.java]
        val again = Driver.tab(Driver.page(Driver.recreate()) as FileManageHomeFragment, 0, 10001)
        assertSame(model, ViewModelProvider(again, MediaManageViewModel.createFactory(101))[MediaManageViewModel::class.java])
    }

    @Test
    fun notConnectedShowsOnlyTheEscortAlbum() {
        val home = Driver.home(Driver.launch())
        assertTrue(home.requireView().findViewById<View>(R.id.tab_normal_album).isShown)
        assertEquals(1, home.requireView().findViewById<ViewPager2>(R.id.view_pager).adapter!!.itemCount)
    }

    @Test
    fun firstLoadGroupsByDateNewestFirst() {
        // two videos a minute apart on one day
        val home = connected("video/a.mp4" to 10, "video/b.mp4" to 10)
        // b.mp4 is written after a.mp4 and so is the older, giving one date title, then a, then b.
        val items = Driver.loaded(Driver.tab(home, 0, 10001), 2)
        assertTrue(items[0] is DateTitleEntity)
        val times = items.filterIsInstance<MediaManageEntity>().map { it.media.fromTime }
        assertEquals(listOf(Driver.TIME, Driver.TIME - 60_000), times)
    }

    @Test
    fun refreshReloadsAndLoadMoreAppendsTheNextPage() {
        val home = connected(*Array(25) { "video/v$it.mp4" to 10 })
        val tab = Driver.tab(home, 0, 10001)
        // 25 files give a first page of 20; load more appends the last 5, and refresh drops back
        // to 20.
        Driver.loaded(tab, 20)
        val refresh = tab.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Each trigger waits for the layout to be idle again so it does not overlap the earlier
        // refresh or load.
        Driver.idleUntil { refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        Driver.loaded(tab, 25)
        Driver.idleUntil { refresh.state == RefreshState.None }
        refresh.autoRefresh()
        Driver.loaded(tab, 20)
    }

    @Test
    fun selectModeCountsCheckedOfTotal() {
        val home = connected("video/a.mp4" to 10, "video/b.mp4" to 10)
        val tab = Driver.tab(home, 0, 10001)
        Driver.loaded(tab, 2)
        home.requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_edit, 0)
        Driver.idle()
        Driver.clickItem(tab, 1)
        // Full-width parentheses around checked over total: one of two.
        Driver.idleUntil { tab.requireView().findViewById<AppCompatTextView>(R.id.tv_check_count).text.toString() == "（1/2）" }
    }

    @Test
    fun deleteRemovesFromTheCarAndRefusesLockedOnes() {
        val home = connected("video/a.mp4" to 10, "video/b.mp4" to 10)
        val tab = Driver.tab(home, 0, 10001)
        // Index 1 is the first media row, the newest file a.mp4; index 0 is its date title.
        val newest = (Driver.loaded(tab, 2)[1] as MediaManageEntity).media
        selectMode(home)
        deleteFirst(tab)
        Driver.loaded(tab, 1)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        val left = (Driver.grid(tab).items[1] as MediaManageEntity).media
        assertFalse(newest.path == left.path)
        // Locks the remaining file on the car; the refresh reloads it so the grid shows it locked
        // before the second delete.
        Driver.offMain { MediaFileAgent.changeLockState(1, listOf(left)) }
        tab.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        Driver.idleUntil { (Driver.grid(tab).items.getOrNull(1) as? MediaManageEntity)?.media?.isLocked == true }
        deleteFirst(tab)
        // The delete is refused with a toast, and the one locked file stays in the grid.
        Driver.idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("选中文件有已上锁的文件") == true }
        assertEquals(1, Driver.grid(tab).items.count { it is MediaManageEntity })
    }

    @Test
    fun deleteKeepsTheRestOfTheLoadedListInEachTab() {
        // Files are dated in argument order across folders, so video0 is TIME and illegal24 is 99
        // minutes older; each type folder gets 25.
        val home = connected(*listOf("video", "image", "panorama", "illegal").flatMap { type -> List(25) { "$type/$type$it." + (if (type == "image") "jpg" else "mp4") to 10 } }.toTypedArray())
        for (id in listOf(10001L, 10002L, 10004L, 10005L)) {
            val tab = Driver.tab(home, 0, id)
            val refresh = tab.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            // A refresh loads each tab; after load more it holds 25, and deleting one must leave
            // 24, not a reloaded page of 20.
            refresh.autoRefresh()
            Driver.loaded(tab, 20)
            Driver.idleUntil { refresh.state == RefreshState.None }
            refresh.autoLoadMore()
            Driver.loaded(tab, 25)
            selectMode(home)
            deleteFirst(tab)
            Driver.loaded(tab, 24)
            selectMode(home)
        }
    }

    @Test
    fun escortAlbumListsAndDeletesThePhonesOwnMedia() {
        // No car here: the file sits in app storage and is inserted straight into the local album
        // dated TIME, so the escort album's video tab lists it.
        val file = File(Driver.app.filesDir, "video_CAR-01_1.mp4").apply { writeBytes(ByteArray(10)) }
        Driver.offMain { MediaFileAgent.insertMedia(MediaEntity(file.path, 1).apply { fromTime = Driver.TIME }) }
        val home = Driver.home(Driver.launch())
        val tab = Driver.tab(home, 0, 10001)
        Driver.loaded(tab, 1)
        selectMode(home)
        deleteFirst(tab)
        Driver.loaded(tab, 0)
        // The delete removes both the file and its album row.
        assertFalse(file.exists())
        assertTrue(Driver.offMain { ApiClientHolder.ApiProvider.mediaDao().getFilesByType(1) }.isEmpty())
    }
}
