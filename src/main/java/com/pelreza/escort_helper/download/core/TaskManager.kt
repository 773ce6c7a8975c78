/*
 * DownloadTask calls remove on itself when it is removed or when its run is cancelled.
 */
package com.pelreza.escort_helper.download.core

/**
 * Keeps the download tasks, one per DownloadParam.tag().
 */
interface TaskManager {
    fun get(downloadUrl: String): DownloadTask?

    fun getSize(): Int

    fun add(task: DownloadTask): DownloadTask

    fun remove(task: DownloadTask)
}
