/*
 * Suspending contract for adding and removing download tasks.
 */
package com.pelreza.escort_helper.download.core

interface DownloadQueue {
    suspend fun enqueue(task: DownloadTask)

    suspend fun dequeue(task: DownloadTask)
}
