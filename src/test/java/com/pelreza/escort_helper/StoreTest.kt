/*
 * Checks the local album's queries and MediaFileAgent's delete and lock, first on phone files and
 * then on files the car server holds. Rows are built by local and inserted through MediaFileAgent
 * off the main thread; tearDown empties the album, which the process keeps between tests.
 */
package com.pelreza.escort_helper

import api.ApiClientHolder
import app.media.MediaEntity
import app.session.ServiceConnectStatusLiveData
import carstub.CarServer
import com.pelreza.escort_helper.entity.remote.req.LoginReq
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import media.agent.MediaFileAgent
import media.agent.RemoteMediaApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val dao get() = ApiClientHolder.ApiProvider.mediaDao()

    @Before
    fun setUp() = Driver.reset()

    @After
    fun tearDown() = Driver.clearAlbum()

    /**
     * Writes a 4-byte file in app storage and returns its entity without inserting it.
     */
    private fun local(name: String, type: Int, time: Long, locked: Int = 0): MediaEntity {
        val file = File(Driver.app.filesDir, name).apply { writeBytes(ByteArray(4)) }
        return MediaEntity(file.path, type).apply { fromTime = time; this.locked = locked }
    }

    @Test
    fun pagesNewestFirstBeforeATimeByTypeAndLockState() {
        val t = Driver.TIME
        Driver.offMain {
            listOf(local("a", 1, t), local("b", 1, t - 2), local("c", 1, t - 1, locked = 1), local("d", 2, t - 1))
                .forEach { MediaFileAgent.insertMedia(it) }
        }
        // a at t is left out, so the bound is strictly before; d is another type, and locked c
        // still appears under lock state -1, giving t - 1 then t - 2. With t + 1 and lock state 1
        // only c returns, and a limit of 1 caps the page at one row.
        val all = Driver.offMain { dao.getRecentFiles(1, -1, t, 20).blockingGet() }
        assertEquals(listOf(t - 1, t - 2), all.map { it.fromTime })
        val locked = Driver.offMain { dao.getRecentFiles(1, 1, t + 1, 20).blockingGet() }
        assertEquals(listOf(t - 1), locked.map { it.fromTime })
        assertEquals(1, Driver.offMain { dao.getRecentFiles(1, -1, t + 1, 1).blockingGet() }.size)
    }

    @Test
    fun liveCountFollowsInsertsAndLockChanges() {
        val all = dao.countLive(1, -1)
        val locked = dao.countLive(1, 1)
        // The empty observers keep both counts active so their values follow the table; both start
        // at 0.
        all.observeForever { }
        locked.observeForever { }
        Driver.idleUntil { all.value == 0L && locked.value == 0L }
        val a = local("a", 1, Driver.TIME)
        Driver.offMain { MediaFileAgent.insertMedia(a); MediaFileAgent.insertMedia(local("b", 1, Driver.TIME - 1)) }
        Driver.idleUntil { all.value == 2L && locked.value == 0L }
        val resp = Driver.offMain { MediaFileAgent.changeLockState(1, listOf(a)) }
        // The success ids hold the id derived from a.
        assertEquals(listOf(RemoteMediaEntity.getRemoteMediaId(a)), resp.successIds)
        Driver.idleUntil { all.value == 2L && locked.value == 1L }
    }

    @Test
    fun localDeleteRemovesTheRowAndTheFile() {
        val a = local("a", 1, Driver.TIME)
        Driver.offMain { MediaFileAgent.insertMedia(a) }
        val resp = Driver.offMain { MediaFileAgent.deleteMedias(listOf(a)) }
        assertEquals(listOf(RemoteMediaEntity.getRemoteMediaId(a)), resp.successIds)
        // Both the file and the row are gone.
        assertFalse(File(a.path).exists())
        assertEquals(0, Driver.offMain { dao.getFilesByType(1) }.size)
    }

    @Test
    fun remoteDeleteAndLockGoToTheCar() {
        val car: CarServer = Driver.car("video/a.mp4" to 10, "video/b.mp4" to 10)
        try {
            val baseUrl = "http://127.0.0.1:${car.port()}/"
            Driver.offMain { RemoteMediaApi(baseUrl).login(LoginReq(car.code(), baseUrl)).blockingGet() }
            Driver.idleUntil { ServiceConnectStatusLiveData.isConnected() }
            // The car's first page of type 1 holds the two videos, which become a and b.
            val (a, b) = Driver.offMain { RemoteMediaApi(baseUrl).fetchMediaPage(1, -1, 20, "").blockingGet() }.map { MediaEntity(it) }
            // A copy of a with fromTime 1, which the car must fail to delete.
            val missing = MediaEntity(a).apply { fromTime = 1 }
            val locking = Driver.offMain { MediaFileAgent.changeLockState(1, listOf(a)) }
            assertEquals(listOf(RemoteMediaEntity.getRemoteMediaId(a)), locking.successIds)
            val deleting = Driver.offMain { MediaFileAgent.deleteMedias(listOf(a, b, missing)) }
            // Only b is deleted: a is locked by then and missing fails, and the failure ids list
            // them in that order.
            assertEquals(listOf(RemoteMediaEntity.getRemoteMediaId(b)), deleting.successIds)
            assertEquals(listOf(a, missing).map { RemoteMediaEntity.getRemoteMediaId(it) }, deleting.failureIds)
        } finally {
            car.stop()
        }
    }
}
