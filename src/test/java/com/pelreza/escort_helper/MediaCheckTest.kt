/*
 * Checks MediaCheckWorker, which app start queues as unique work and which these tests run by
 * hand. setUp leaves three things in the gallery folder and album: a 100-byte recording, a
 * zero-byte file, and an album row whose file does not exist. With all-files access the worker
 * must keep only the recording as a row and delete the empty file; without it nothing changes.
 */
package com.pelreza.escort_helper

import android.app.AppOpsManager
import android.os.Environment
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.pelreza.escort_helper.work.MediaCheckWorker
import kotlinx.coroutines.Dispatchers
import java.util.UUID
import java.util.concurrent.Executors
import api.ApiClientHolder
import app.media.MediaEntity
import media.agent.MediaFileAgent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaCheckTest {
    /** The gallery folder downloads are saved to. */
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "护驾助手").apply { mkdirs() }
    private lateinit var recording: File
    private lateinit var empty: File
    /**
     * Only a row is inserted for this path; the file itself is never written.
     */
    private val gone get() = File(folder, "video_CAR_1767268000000.mp4")

    @Before
    fun setUp() {
        Driver.reset()
        recording = File(folder, "video_CAR_1767268800000.mp4").apply { writeBytes(ByteArray(100)) }
        empty = File(folder, "video_CAR_1767268700000.mp4").apply { writeBytes(ByteArray(0)) }
        Driver.offMain { MediaFileAgent.insertMedia(MediaEntity(gone.path, 1)) }
    }

    @After
    fun tearDown() = Driver.clearAlbum()

    /**
     * single() requires exactly one work entry under this unique name.
     */
    private fun state() = WorkManager.getInstance(Driver.app).getWorkInfosForUniqueWork("worker_name_media_check").get().single().state

    /**
     * Runs the check as the system's job for the queued work would: Robolectric's JobScheduler
     * records WorkManager's job but never starts it.
     */
    private fun check(): List<MediaEntity> {
        val executor = Executors.newSingleThreadExecutor()
        // Empty input, no tags, run attempt and generation 0, and one executor for all work; the
        // progress and foreground callbacks complete at once with null, so doWork never waits on
        // them.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            Dispatchers.Default, WorkManagerTaskExecutor(executor), androidx.work.DefaultWorkerFactory,
            { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } },
            { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } }
        )
        val result = Driver.offMain { MediaCheckWorker(Driver.app, params).doWork() }
        assertEquals(ListenableWorker.Result.success(), result)
        return Driver.offMain { ApiClientHolder.ApiProvider.mediaDao().getFilesByType(1) }
    }

    @Test
    fun appStartQueuesTheCheck() {
        // No activity is launched, so the work must have been queued while the application itself
        // started.
        assertEquals(WorkInfo.State.ENQUEUED, state())
    }

    @Test
    fun checkIndexesRecordingsDeletesEmptyFilesAndDropsStaleRows() {
        Driver.storageAccess(AppOpsManager.MODE_ALLOWED)
        val rows = check()
        assertEquals(listOf(recording.path), rows.map { it.path })
        // The row's fromTime matches the number in the recording's name.
        assertEquals(1767268800000L, rows.single().fromTime)
        assertEquals(100L, rows.single().fileSize)
        assertFalse(empty.exists())
    }

    @Test
    fun withoutStorageAccessNothingChanges() {
        Driver.storageAccess(AppOpsManager.MODE_IGNORED)
        // The stale row stays and the empty file is kept, yet check still requires success.
        assertEquals(listOf(gone.path), check().map { it.path })
        assertEquals(true, empty.exists())
    }
}
