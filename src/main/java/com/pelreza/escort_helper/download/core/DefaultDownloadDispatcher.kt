/*
 * The response is not inspected. Each task gets a fresh NormalDownloader whose progress actor
 * lives in the task's scope.
 */
package com.pelreza.escort_helper.download.core

import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Every response is read from start to end by one NormalDownloader.
 */
object DefaultDownloadDispatcher : DownloadDispatcher {
    override fun dispatch(downloadTask: DownloadTask, resp: Response<ResponseBody>): Downloader =
        NormalDownloader(downloadTask.coroutineScope)
}
