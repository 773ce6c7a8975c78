/*
 * download runs on the IO dispatcher, copying the body in 8 KB reads and counting bytes into
 * volatile fields. queryProgress asks the actor for a snapshot of those fields, so every query is
 * served by one consumer in the task's scope. The actor is closed only after a successful rename.
 */
package com.pelreza.escort_helper.download.core

import app.channel.ScanChannel
import com.pelreza.escort_helper.download.entity.Progress
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.io.IOException

/**
 * Streams the body into "<saveName>.download" and renames it to saveName once complete.
 */
@OptIn(ObsoleteCoroutinesApi::class)
class NormalDownloader(scope: CoroutineScope) : Downloader {
    @Volatile
    private var downloaded = 0L
    @Volatile
    private var total = 0L
    @Volatile
    private var chunked = false

    /**
     * Each query is a CompletableDeferred, completed with the counters as they stand at that
     * moment.
     */
    override var actor: ScanChannel = scope.actor {
        for (query in channel) query.complete(Progress(downloaded, total, chunked))
    }

    override suspend fun download(
        downloadParam: DownloadParam,
        downloadConfig: DownloadConfig,
        response: Response<ResponseBody>
    ) = withContext(Dispatchers.IO) {
        val body = response.body() ?: throw IOException("empty body")
        total = body.contentLength()
        // OkHttp reports -1 for an unknown length, so such a body counts as chunked and is never
        // checked against a total.
        chunked = total < 0
        val target = File(downloadParam.savePath, downloadParam.saveName)
        val shadow = File(downloadParam.savePath, downloadParam.saveName + ".download")
        target.parentFile?.mkdirs()
        body.byteStream().use { input ->
            shadow.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    // Checks for cancellation before each read, so a dequeue stops the copy within
                    // one buffer and run sees a CancellationException.
                    ensureActive()
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    downloaded += read
                }
            }
        }
        // With a total of 1000 and a stream ending after 600 bytes, this throws EOFException("got
        // 600 of 1000 bytes"), which State.Failed counts as a device link break. The target is
        // never written.
        if (!chunked && downloaded != total) throw java.io.EOFException("got $downloaded of $total bytes")
        if (!shadow.renameTo(target)) throw IOException("cannot save $target")
        actor.close()
        Unit
    }

    override suspend fun queryProgress(): Progress {
        val query = CompletableDeferred<Progress>()
        // Once the actor is closed the send fails, and the counters are read directly, for example
        // Progress(1000, 1000, false) after completion.
        if (actor.trySend(query).isFailure) return Progress(downloaded, total, chunked)
        return query.await()
    }
}
