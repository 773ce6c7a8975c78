/*
 * Coroutine-scope helpers that wrap the download parameters in a DownloadTask bound to the calling
 * scope. They register the task with the config's taskManager and return whatever add gives back.
 * The default argument builds a new DownloadConfig on each call, so callers who want a shared
 * manager must pass their own config.
 */
package com.pelreza.escort_helper.download

import com.pelreza.escort_helper.download.core.DownloadConfig
import com.pelreza.escort_helper.download.core.DownloadParam
import com.pelreza.escort_helper.download.core.DownloadTask
import com.pelreza.escort_helper.download.helper.Default
import kotlinx.coroutines.CoroutineScope

/**
 * <p>描述：下载工具类</p>
 * 创建下载任务并交给 DownloadConfig 中的 taskManager 管理
 */

fun CoroutineScope.download(
    url: String,
    saveName: String = "",
    savePath: String = Default.DEFAULT_SAVE_PATH,
    downloadConfig: DownloadConfig = DownloadConfig()
): DownloadTask =
    downloadConfig.taskManager.add(
        DownloadTask(
            this@download,
            downloadParam = DownloadParam(
                url = url,
                saveName = saveName,
                savePath = savePath,
            ),
            downloadConfig = downloadConfig
        )
    )

/**
 * Overload for a prebuilt DownloadParam; the scope and config are bound the same way as in the
 * overload above.
 */
fun CoroutineScope.download(
    downloadParam: DownloadParam,
    downloadConfig: DownloadConfig = DownloadConfig()
): DownloadTask =
    downloadConfig.taskManager.add(
        DownloadTask(
            this@download,
            downloadParam = downloadParam,
            downloadConfig = downloadConfig
        )
    )
