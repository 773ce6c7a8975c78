/*
 * Runs a single file download in a started service, copies the finished file into the gallery and
 * reports progress and results. startDownload puts a serialized task into an intent,
 * onStartCommand reads it back, check rejects it when another task is active or space is short,
 * and download starts the transfer. A remaining-time flow feeds progress notifications while a
 * state flow handles success or failure. Both outcomes remove the task, clear the shared
 * downloadingMedia and go through notify, which drives toasts, dialogs, broadcasts and the
 * notification. The service stops itself once DefaultTaskManager reports no active tasks.
 */
package com.pelreza.escort_helper.download

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Vibrator
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import media.agent.MediaFileAgent
import com.pelreza.escort_helper.download.core.DefaultTaskManager
import com.pelreza.escort_helper.download.entity.DownloadTask
import com.pelreza.escort_helper.download.entity.State
import com.pelreza.escort_helper.download.helper.Default
import com.pelreza.escort_helper.download.utils.getAvailableSizeCompat
import com.pelreza.escort_helper.feature.preview.dialog.FileDownloadErrorDialog
import com.pelreza.escort_helper.feature.preview.dialog.FileDownloadingDialog
import app.media2.MediaSaver
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.media.MediaEntity
import app.session.ActivityTracker
import toast.Logger
import toast.ToastUtil

class DownloadService : LifecycleService() {

    /**
     * Created in onCreate and set to null in onDestroy, so every use goes through ?. and does
     * nothing once the service is destroyed.
     */
    private var notificationHelper: DownloadNotificationHelper? = null

    private val mediaSaver: MediaSaver by lazy { MediaSaver() }

    /**
     * Maps the message to a result type for receivers: no message means TYPE_DOWNLOAD_START,
     * Success means TYPE_DOWNLOAD_SUCCESS, and any other message, such as Failed, means
     * TYPE_DOWNLOAD_FAILURE (3).
     */
    private fun broadcast(task: DownloadTask, message: DownloadNotificationHelper.Message? = null) {
        Intent(ACTION_DOWNLOAD_RESULT).apply {
            putExtra(KEY_DOWNLOAD_TASK, task)
            putExtra(
                KEY_DOWNLOAD_RESULT,
                when {
                    message is DownloadNotificationHelper.Message.Success -> {
                        TYPE_DOWNLOAD_SUCCESS
                    }
                    message == null -> {
                        TYPE_DOWNLOAD_START
                    }
                    else -> {
                        TYPE_DOWNLOAD_FAILURE
                    }
                }
            )
        }.also {
            sendBroadcast(it)
        }
    }

    /**
     * Runs on Dispatchers.Default and allows one download at a time: any active task rejects the
     * new one with a toast. Free space in the data directory must be at least twice the file size,
     * so a 100 MB file needs 200 MB. Only the space failure also posts a notification.
     */
    private suspend fun check(task: DownloadTask): Boolean {
        return withContext(Dispatchers.Default) {
            if (DefaultTaskManager.getActiveSize() != 0) {
                toast(RESULT_FAILED_UNFINISHED)
                return@withContext false
            }

            val availableSizeCompat =
                getAvailableSizeCompat(Environment.getDataDirectory().absolutePath)
            if (availableSizeCompat < task.media.fileSize * 2) {
                toast(RESULT_FAILED_FREE_SPACE_NOT_ENOUGH)
                notificationHelper?.notify(
                    DownloadNotificationHelper.Message.Failed(
                        RESULT_FAILED_FREE_SPACE_NOT_ENOUGH
                    )
                )
                return@withContext false
            }

            true
        }
    }

    /**
     * Picks the picture or video directory from isImage, then launches two collectors in
     * lifecycleScope, so both are cancelled with the service, before calling start on the task.
     */
    private suspend fun download(task: DownloadTask) {
        val downloadTask = lifecycleScope.download(
            task.media.fullPath,
            task.saveName,
            if (task.media.isImage) {
                Default.DOWNLOAD_PICTURE_PATH
            } else {
                Default.DOWNLOAD_VIDEO_PATH
            }
        )
        // Each remaining-time value becomes a progress notification. Once isTaskFinish holds, the
        // notification is cancelled and the value is mapped to null, which filterNotNull drops.
        DefaultTaskManager.remainTimeFlow
            .map {
                if (isTaskFinish(it.remainTime)) {
                    notificationHelper?.cancel()
                    null
                } else {
                    it
                }
            }
            .filterNotNull()
            .onEach { notify(task, it) }
            .launchIn(lifecycleScope)
        // onStart records downloadingMedia, clears any old notification, starts the remaining-time
        // ticker at 750 ms and broadcasts a start with no message. It then shows the downloading
        // dialog if the top activity is an AppCompatActivity.
        downloadTask.state(1000)
            .onStart {
                Logger.log(TAG, "start")
                downloadingMedia = task.media
                notificationHelper?.cancel()
                DefaultTaskManager.startRemainTimeTask(750L)
                broadcast(task = task)
                // dialog
                (ActivityTracker.topActivity as? AppCompatActivity)?.supportFragmentManager?.let {
                    FileDownloadingDialog.show(it)
                }
            }
            .onEach { state ->
                when (state) {
                    is State.Succeed -> {
                        // The downloaded file's path goes to the image or video saver by isImage,
                        // and the returned gallery path decides the outcome below.
                        val saveResult = downloadTask.file()?.absolutePath.let {
                            if (task.media.isImage) {
                                mediaSaver.saveImageToGallery(it)
                            } else {
                                mediaSaver.saveVideoToGallery(it)
                            }
                        }

                        // A blank gallery path means the save failed, so broadcast reports
                        // TYPE_DOWNLOAD_FAILURE for it.
                        val res: DownloadNotificationHelper.Message = if (saveResult.isNullOrBlank()) {
                            downloadTask.remove(true)
                            downloadingMedia = null
                            DownloadNotificationHelper.Message.Failed(RESULT_FAILED)
                        } else {
                            // Records a copy of the media entity that points at the gallery path,
                            // with an empty thumbPath, origin 1 and locked 0.
                            val localMedia = MediaEntity(task.media).apply {
                                path = saveResult
                                thumbPath = ""
                                origin = 1
                                locked = 0
                            }
                            MediaFileAgent.insertMedia(localMedia)
                            // Both branches remove the task with true and clear downloadingMedia
                            // before notifying, so the next check sees no active task.
                            downloadTask.remove(true)
                            downloadingMedia = null
                            DownloadNotificationHelper.Message.Success(RESULT_SUCCESS)
                        }

                        notify(task, res)
                        // Stops the service only when no other task is still active.
                        if (DefaultTaskManager.getActiveSize() == 0) {
                            stopSelf()
                        }
                    }
                    is State.Failed -> {
                        // Device connection failures get their own message, and every other
                        // failure gets the generic one; the throwable is kept for the error
                        // dialog.
                        val result = if (state.isDeviceConnectException()) {
                            RESULT_FAILED_DEVICE
                        } else {
                            RESULT_FAILED
                        }
                        val failed = DownloadNotificationHelper.Message.Failed(
                            result,
                            state.throwable
                        )
                        downloadTask.remove(true)
                        downloadingMedia = null
                        notify(task, failed)
                        if (DefaultTaskManager.getActiveSize() == 0) {
                            stopSelf()
                        }
                    }
                    else -> {}
                }
            }
            .flowOn(Dispatchers.IO)
            .launchIn(lifecycleScope)
        downloadTask.start()
    }

    /**
     * Treats the download as finished when no valid task remains or the remaining time is exactly
     * 0.0.
     */
    private fun isTaskFinish(remainTime: Double): Boolean {
        return DefaultTaskManager.getValidSize() == 0 || remainTime == 0.0
    }

    /**
     * A finished message gets a toast, a 500 ms vibration if the device has a vibrator, dismissal
     * of the downloading dialog and a result broadcast. Every message, progress included, is
     * passed on to the notification helper.
     */
    private fun notify(task: DownloadTask, message: DownloadNotificationHelper.Message) {
        if (message.isFinished) {
            ToastUtil.show(message.str)
            (getSystemService(VIBRATOR_SERVICE) as Vibrator).also {
                if (it.hasVibrator()) {
                    it.vibrate(500L)
                }
            }
            (ActivityTracker.topActivity as? AppCompatActivity)?.supportFragmentManager?.let {
                FileDownloadingDialog.dismiss(it)
                if (message is DownloadNotificationHelper.Message.Failed) {
                    // 2: connection lost, 1: other I/O error
                    val type = when (message.throwable) {
                        is ConnectException, is SocketException -> {
                            2
                        }
                        is IOException -> {
                            1
                        }
                        else -> {
                            -1
                        }
                    }
                    // SocketException is matched before its superclass IOException, so connection
                    // errors get 2 and not 1. Any other throwable, or none, gives -1.
                    FileDownloadErrorDialog.show(it, type)
                }
            }
            broadcast(task = task, message = message)
        }
        notificationHelper?.notify(message)
    }

    private fun toast(str: String) {
        ToastUtil.show(str, true)
    }

    override fun onCreate() {
        super.onCreate()
        notificationHelper = DownloadNotificationHelper()
    }

    /**
     * Stops the remaining-time ticker, which lives in DefaultTaskManager and would otherwise
     * outlive the service.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.log(TAG, "onDestroy")
        notificationHelper = null
        DefaultTaskManager.stopRemainTimeTask()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.also {
            // Android 13 (API 33, TIRAMISU) and later use the typed getSerializableExtra. Older
            // versions use a safe cast, so a missing or wrongly typed extra leaves taskEnqueue
            // null and the command is ignored.
            val taskEnqueue: DownloadTask? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    KEY_EXTRA_DOWNLOAD_TASK,
                    DownloadTask::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(KEY_EXTRA_DOWNLOAD_TASK) as? DownloadTask
            }
            taskEnqueue?.let { task ->
                lifecycleScope.launch {
                    val checkResult = check(task)
                    Logger.log(TAG, "check result[$checkResult], task: $task")
                    if (checkResult) {
                        download(task)
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {

        private const val TAG = "DownloadService"

        /**
         * Private key, so startDownload is the way to build an intent this service will read.
         */
        private const val KEY_EXTRA_DOWNLOAD_TASK = "key.extra.download.task"

        /**
         * Public so receivers can filter on this action and read the task and the TYPE_ value from
         * the extras below.
         */
        const val ACTION_DOWNLOAD_RESULT = "action.download.result"

        const val KEY_DOWNLOAD_TASK = "key.download.task"

        const val KEY_DOWNLOAD_RESULT = "key.download.result"

        const val TYPE_DOWNLOAD_START =
            1

        const val TYPE_DOWNLOAD_SUCCESS =
            2

        const val TYPE_DOWNLOAD_FAILURE =
            3

        /**
         * Shared across the process: set when a download's state flow starts and cleared when it
         * succeeds or fails, including a failed gallery save.
         */
        var downloadingMedia: MediaEntity? = null

        private const val RESULT_SUCCESS =
            "下载成功"

        private const val RESULT_FAILED =
            "下载失败"

        private const val RESULT_FAILED_DEVICE =
            "下载失败，连接断开"

        private const val RESULT_FAILED_UNFINISHED =
            "当前下载未完成，请稍后重试"

        private const val RESULT_FAILED_FREE_SPACE_NOT_ENOUGH =
            "下载失败，手机内存不足"

        /**
         * Reads the first task held by DefaultTaskManager. This is the core DownloadTask type, not
         * the entity passed in intents.
         */
        val downloadingTask: com.pelreza.escort_helper.download.core.DownloadTask?
            get() = DefaultTaskManager.first()

        /**
         * Sends the task as an intent extra and starts the service. A call made while another
         * download is active is rejected by check.
         */
        fun startDownload(context: Context, task: DownloadTask) {
            Intent(context, DownloadService::class.java)
                .apply {
                    putExtra(KEY_EXTRA_DOWNLOAD_TASK, task)
                }.also {
                    context.startService(it)
                }
        }

    }

}
