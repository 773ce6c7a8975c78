/*
 * start moves a task from None to Waiting and hands it to the configured queue. The queue calls
 * run, which requests the url, picks a downloader through the dispatcher, and ends in Succeed,
 * Failed or Stopped. Observers poll state and getProgress meanwhile. remove stops a started task,
 * drops it from the task manager and can delete its files.
 */
package com.pelreza.escort_helper.download.core

import com.pelreza.escort_helper.download.entity.Progress
import com.pelreza.escort_helper.download.entity.State
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

/**
 * One download, run in coroutineScope: start queues it, state reports it, remove drops it.
 */
class DownloadTask(
    val coroutineScope: CoroutineScope,
    downloadParam: DownloadParam,
    downloadConfig: DownloadConfig
) {
    val param = downloadParam
    val config = downloadConfig

    private val current = MutableStateFlow<State>(State.None)
    private var downloader: Downloader? = null

    fun isStarted(): Boolean = current.value.let { it is State.Waiting || it is State.Downloading }

    fun isSucceed(): Boolean = current.value is State.Succeed

    fun start() {
        // A Waiting or Downloading task ignores start. A task that has ended, whether it
        // succeeded, failed or was stopped, can be queued again.
        if (isStarted()) return
        current.value = State.Waiting
        coroutineScope.launch { config.queue.enqueue(this@DownloadTask) }
    }

    /**
     * Fetches and saves the file; called by the queue.
     */
    suspend fun run() {
        try {
            val response = config.request(param.url)
            // A non-2xx reply such as 404 fails here with IOException("HTTP 404") before any file
            // is opened. State.Failed does not count that as a device link break.
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
            current.value = State.Downloading
            val running = config.dispatcher.dispatch(this, response)
            // Kept so getProgress can query the running downloader.
            downloader = running
            running.download(param, config, response)
            current.value = State.Succeed
        } catch (e: CancellationException) {
            // its scope is gone, so it cannot run again: it leaves the manager
            current.value = State.Stopped
            config.taskManager.remove(this)
            throw e
        } catch (e: Throwable) {
            current.value = State.Failed(e)
        }
    }

    /**
     * Before a downloader exists, for example while Waiting, this returns Progress(0, 0, false),
     * whose percent is 0.
     */
    suspend fun getProgress(): Progress = downloader?.queryProgress() ?: Progress()

    /**
     * The state every interval, until and including the end state, which comes once.
     */
    fun state(interval: Long): Flow<State> = flow {
        while (true) {
            val state = current.value
            emit(state)
            // Changes between two polls are not seen. A task that is never started emits None
            // every interval without end.
            if (state is State.Succeed || state is State.Failed || state is State.Stopped) break
            delay(interval)
        }
    }

    fun file(): File? =
        if (param.savePath.isNotEmpty() && param.saveName.isNotEmpty()) File(param.savePath, param.saveName) else null

    fun remove(deleteFile: Boolean) {
        // Stopped is set at once so pollers end even before the queue cancels the job. The
        // cancellation then reaches run, which removes the task again.
        if (isStarted()) {
            current.value = State.Stopped
            coroutineScope.launch { config.queue.dequeue(this@DownloadTask) }
        }
        config.taskManager.remove(this)
        if (deleteFile) {
            file()?.let {
                it.delete()
                // The partly written shadow file that NormalDownloader writes to is deleted too.
                File(it.path + ".download").delete()
            }
        }
    }
}
