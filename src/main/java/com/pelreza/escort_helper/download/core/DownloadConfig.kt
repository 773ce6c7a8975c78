/*
 * request is the only network call a task makes. It copies the current headers onto a GET, runs it
 * synchronously on the IO dispatcher, and wraps the OkHttp reply as a Retrofit Response. The body
 * is left unread for the downloader.
 */
package com.pelreza.escort_helper.download.core

import app.network.HeaderInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * How tasks are kept, run and fetched: the file is fetched with the car's token headers, its body
 * streamed and never logged.
 */
class DownloadConfig(
    val taskManager: TaskManager = DefaultTaskManager,
    val queue: DownloadQueue = DefaultDownloadQueue,
    val dispatcher: DownloadDispatcher = DefaultDownloadDispatcher
) {

    suspend fun request(url: String): Response<ResponseBody> = withContext(Dispatchers.IO) {
        val builder = Request.Builder().url(url)
        HeaderInterceptor.getHeaders().forEach { (name, value) -> builder.header(name, value) }
        val raw = client.newCall(builder.build()).execute()
        val body = raw.body!!
        // Retrofit's success and error factories each reject a raw reply of the other kind, so the
        // choice follows isSuccessful. A 404 becomes an error Response.
        if (raw.isSuccessful) Response.success(body, raw) else Response.error(body, raw)
    }

    companion object {
        /**
         * One client is shared by every config. Timeouts surface as SocketTimeoutException.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
