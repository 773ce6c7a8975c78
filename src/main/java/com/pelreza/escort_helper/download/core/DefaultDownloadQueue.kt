/*
 * Jobs are keyed by the task's tag so dequeue can find them. A job removes its own entry once run
 * returns, which includes after a failure, since run catches that.
 */
package com.pelreza.escort_helper.download.core

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs each enqueued task at once in its own scope; dequeue stops it.
 */
object DefaultDownloadQueue : DownloadQueue {
    private val jobs = ConcurrentHashMap<String, Job>()

    override suspend fun enqueue(task: DownloadTask) {
        val tag = task.param.tag()
        jobs[tag] = task.coroutineScope.launch {
            task.run()
            jobs.remove(tag)
        }
    }

    override suspend fun dequeue(task: DownloadTask) {
        // A tag that is unknown or already finished finds nothing, so dequeue does nothing.
        jobs.remove(task.param.tag())?.cancel()
    }
}
