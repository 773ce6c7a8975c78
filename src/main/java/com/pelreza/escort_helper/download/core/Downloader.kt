/*
 * Contract for a downloader: writes a Retrofit response for a param and config, holds a settable
 * ScanChannel actor, and reports progress on request.
 */
package com.pelreza.escort_helper.download.core

import app.channel.ScanChannel
import com.pelreza.escort_helper.download.entity.Progress
import okhttp3.ResponseBody
import retrofit2.Response

interface Downloader  {
    var actor: ScanChannel

    suspend fun download(
        downloadParam: DownloadParam,
        downloadConfig: DownloadConfig,
        response: Response<ResponseBody>
    )

    suspend fun queryProgress(): Progress
}
