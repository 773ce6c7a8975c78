/*
 * Keeps one process-wide map of download tasks and, on a repeating timer, turns their mean percent
 * into a smoothed speed and remaining-time estimate. startRemainTimeTask launches a loop that
 * calls calculation once per gap. Each call reads getDownloadedRatio over started or succeeded
 * tasks, averages recent speeds, and emits Progress on a replaying flow. lastRatio and ratioWindow
 * are shared by calculation and start/stop, and stopRemainTimeTask resets both.
 */
package com.pelreza.escort_helper.download.core

import com.pelreza.escort_helper.download.DownloadNotificationHelper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object DefaultTaskManager : TaskManager {
    private const val TAG = "TaskManager"
    private const val WINDOW_SIZE = 3
    /**
     * Keyed by DownloadParam.tag(), so tasks with equal tags share one entry.
     */
    private val taskMap = ConcurrentHashMap<String, DownloadTask>()

    fun getActiveSize(): Int {
        return getActiveTasks().size
    }

    fun getValidSize(): Int {
        return getValidTasks().size
    }

    private fun getValidTasks(): List<DownloadTask> {
        val tmpMap = mutableMapOf<String, DownloadTask>()

        for (task in taskMap) {
            // Succeeded tasks still count, so finished downloads keep weighing in the average
            // until clearSuccessTasks drops them.
            if (task.value.isStarted() || task.value.isSucceed()) {
                tmpMap[task.key] = task.value
            }
        }

        return tmpMap.values.toList()
    }

    fun first(): DownloadTask? {
        // ConcurrentHashMap key order is unspecified, so this is an arbitrary task, or null when
        // the map is empty.
        val key = taskMap.keys.firstOrNull() ?: return null
        return taskMap[key]
    }

    private fun getActiveTasks(): List<DownloadTask> {
        val tmpMap = mutableMapOf<String, DownloadTask>()
        for (task in taskMap) {
            if (task.value.isStarted()) tmpMap[task.key] = task.value
        }
        return tmpMap.values.toList()
    }

    override fun get(downloadUrl: String): DownloadTask? {
        return taskMap[downloadUrl]
    }

    override fun getSize(): Int {
        return taskMap.size
    }

    override fun add(task: DownloadTask): DownloadTask {
        // Keep-first: if the tag is present, the stored task stays and is returned instead of the
        // argument.
        if (taskMap[task.param.tag()] == null) taskMap[task.param.tag()] = task
        return taskMap[task.param.tag()]!!
    }

    override fun remove(task: DownloadTask) {
        taskMap.remove(task.param.tag())
    }

    suspend fun calculation(unitTimeInMills: Long) {
        val ratio = getDownloadedRatio() ?: return
        // Percent per millisecond since the last tick; e.g. ratio 40, lastRatio 30, unit 1000
        // gives 0.01, so with that sample alone secondSpeed is 10 and remaining is (100-40)/10 = 6
        // seconds.
        val speed = (ratio - lastRatio) / unitTimeInMills
        val secondSpeed = getAverageSpeed(speed) * 1000
        val remainingTimes = (100 - ratio) / secondSpeed
        lastRatio = ratio

        val progress = DownloadNotificationHelper.Message.Progress(
            remainTime = if (remainingTimes == Double.POSITIVE_INFINITY) 0.0 else remainingTimes,
            progress = ratio.toInt()
        )

        // Reaches 0.0 when the ratio is 100 with positive speed; succeeded tasks are then dropped
        // and the speed samples reset, so later rounds track only new ones from 0.
        if (remainingTimes == 0.0) {
            clearSuccessTasks()
            lastRatio = 0.0
            ratioWindow.clear()
        }

        _remainTimeFlow.emit(progress)
    }

    /**
     * Replay of one lets a late collector get the latest progress at once.
     */
    private val _remainTimeFlow = MutableSharedFlow<DownloadNotificationHelper.Message.Progress>(1)
    val  remainTimeFlow: SharedFlow<DownloadNotificationHelper.Message.Progress> = _remainTimeFlow

    private var remainTimeTaskJob: Job? = null

    suspend fun getDownloadedRatio(): Double? {
        val validList = getValidTasks()
        if (validList.isEmpty()) return null
        var downloadPercent = 0.0
        validList.forEach {
            downloadPercent += it.getProgress().percent()
        }
        // 计算下载进度
        val ratio = downloadPercent / validList.size
        return ratio
    }

    private fun clearSuccessTasks() {
        val validList = getValidTasks()

        validList.forEach {
            if (it.isSucceed()) {
                remove(it)
            }
        }
    }

    private val ratioWindow = ArrayList<Double>()
    private fun getAverageSpeed(speed: Double): Double {
        ratioWindow.add(speed)
        // Only the three newest samples are kept; speeds 0.01, 0.02, 0.03, 0.04 leave 0.02 to 0.04
        // and average 0.03.
        if (ratioWindow.size > WINDOW_SIZE) {
            ratioWindow.removeAt(0) // 移除最旧的数据
        }
        return ratioWindow.average()
    }


    // region 定时任务
    fun startRemainTimeTask(gapInMills: Long) {
        // Cancels any earlier timer so only one loop runs and samples restart.
        stopRemainTimeTask()
        remainTimeTaskJob =
            flow {
                // 立即发射一次，之后每隔 gapInMills 发射一次
                while (true) {
                    emit(0)
                    Thread.sleep(gapInMills)
                }
            }
                .onEach {
                    calculation(gapInMills)
                }.flowOn(Dispatchers.Default).launchIn(GlobalScope)
    }

    fun stopRemainTimeTask() {
        // Clears the replay so new collectors do not see progress from the previous run.
        _remainTimeFlow.resetReplayCache()
        remainTimeTaskJob?.cancel()
        lastRatio = 0.0

        ratioWindow.clear()
    }

    /**
     * Starts at 0, so the first tick treats all progress so far as new.
     */
    private var lastRatio = 0.0
    // endregion
}
