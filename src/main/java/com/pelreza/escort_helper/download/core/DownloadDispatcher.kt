/*
 * Picks the Downloader that handles a task's Retrofit response.
 */
package com.pelreza.escort_helper.download.core

import okhttp3.ResponseBody
import retrofit2.Response

interface DownloadDispatcher {
    fun dispatch(downloadTask: DownloadTask, resp: Response<ResponseBody>): Downloader
}
