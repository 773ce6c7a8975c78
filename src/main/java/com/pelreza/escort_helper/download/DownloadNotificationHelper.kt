/*
 * Turns download state messages into one custom notification. notify checks the notification
 * permission, then notifyNow asks createNotification to make sure the channel exists and to pick a
 * RemoteViews layout by Message subtype. Every post uses the same fixed id, so each update
 * replaces the last, and cancel removes it. Tapping any state opens MainActivity.
 */
package com.pelreza.escort_helper.download

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.config.AppConfig
import app.config.AppContextHolder
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.pelreza.escort_helper.MainActivity
import com.pelreza.escort_helper.R

/**
 * Describe: 通知帮助类
 *
 */
class DownloadNotificationHelper {

    companion object {
        private const val CHANNEL_ID = "DOWNLOAD"
        private const val CHANNEL_NAME = "下载通知"
        private const val CHANNEL_DESC = "从设备中下载文件至手机"

        /**
         * One fixed id is used for every notify and cancel, so progress, success and failure
         * updates replace one another in a single notification.
         */
        private const val NOTIFICATION_ID = 1
        private const val NOTIFICATION_PRIORITY = NotificationCompat.PRIORITY_MAX

        /**
         * Channel importance is applied only when the channel is created on Android O and later.
         */
        private const val NOTIFICATION_CHANNEL_PRIORITY =
            NotificationManagerCompat.IMPORTANCE_MAX

        /**
         * Checks whether POST_NOTIFICATIONS is granted for the app context; notify posts nothing
         * when it is not.
         */
        fun isGrantedPermissions():Boolean{
            return XXPermissions.isGranted(AppContextHolder.appContext, Permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Resolved on first use, so AppContextHolder must hold the context before any notification
     * call.
     */
    private val ctx: Context by lazy { AppContextHolder.appContext }

    /**
     * str holds each subtype's text; the when in createNotification covers all three subtypes, so
     * adding a subtype also needs a new view builder.
     */
    sealed class Message(val str: String) {
        /**
         * remainTime is in seconds; progress against maxProgress fills the bar, and a progress of
         * 0 makes the bar indeterminate.
         */
        data class Progress(
            val content: String = PROGRESS_CONTENT,
            val remainTime: Double,
            val maxProgress: Int = 100,
            val progress: Int
        ) : Message(content) {

            /**
             * toLong drops fractional seconds, so 59.9 shows as 00:00:59.
             */
            val remainTimeStr: String
                get() {
                    return second2Time(remainTime.toLong())
                }

            companion object {
                private const val PROGRESS_CONTENT = "正在下载"

                /**
                 * Splits seconds into zero-padded hours, minutes and seconds, e.g. 3725 gives
                 * 01:02:05. Null or negative input gives 00:00:00, and hours of 100 or more print
                 * in full with no cap.
                 */
                private fun second2Time(l: Long?): String {
                    if (l == null || l < 0) {
                        return "00:00:00"
                    }
                    val hour = l / 3600L
                    val minute = l % 3600L / 60L
                    val second = l % 60L
                    var hms = ""
                    hms += if (hour < 10) {
                        "0$hour:"
                    } else {
                        "$hour:"
                    }
                    hms += if (minute < 10) {
                        "0$minute:"
                    } else {
                        "$minute:"
                    }
                    hms += if (second < 10) {
                        "0$second"
                    } else {
                        second
                    }
                    return hms
                }
            }
        }

        data class Success(
            val successStr: String = "下载完成"
        ) : Message(successStr)

        data class Failed(
            val failedStr: String = "下载失败",
            val throwable: Throwable? = null
        ) : Message(failedStr)

        /**
         * True for Success and Failed, false only for Progress.
         */
        val isFinished: Boolean
            get() = this is Success || this is Failed
    }

    /**
     * Tapping the notification reuses MainActivity if it is already on top instead of stacking a
     * new one.
     */
    private fun createIntent(): Intent {
        val i = Intent(ctx, MainActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return i
    }

    private fun createProgressContentView(
        progress: Message.Progress
    ): RemoteViews {
        val contentView = RemoteViews(
            ctx.packageName,
            R.layout.layout_widget_notification_download_progress
        )

        // All three views use request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent whose intent is refreshed on each build.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            ctx,
            0,
            createIntent(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        contentView.setOnClickPendingIntent(R.id.ll_root, pendingIntent)

        contentView.setTextViewText(R.id.tv_download_content, progress.content)

        contentView.setTextViewText(R.id.tv_remain_time, "剩余时间：" + progress.remainTimeStr)

        // The bar is indeterminate only while progress is exactly 0.
        contentView.setProgressBar(
            R.id.progress,
            progress.maxProgress,
            progress.progress,
            progress.progress == 0
        )

        return contentView
    }

    private fun createFailedContentView(
        failed: Message.Failed
    ): RemoteViews {
        val contentView = RemoteViews(
            ctx.packageName,
            R.layout.layout_widget_notification_download_failed
        )

        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            ctx,
            0,
            createIntent(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        contentView.setOnClickPendingIntent(R.id.ll_root, pendingIntent)

        contentView.setTextViewText(
            R.id.tv_download_content, failed.failedStr
        )

        // Failure and success both show a full, determinate bar.
        contentView.setProgressBar(R.id.progress, 100, 100, false)

        return contentView
    }

    private fun createSuccessContentView(
        success: Message.Success
    ): RemoteViews {
        val contentView = RemoteViews(
            ctx.packageName,
            R.layout.layout_widget_notification_download_success
        )

        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            ctx,
            0,
            createIntent(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        contentView.setOnClickPendingIntent(R.id.ll_root, pendingIntent)

        contentView.setTextViewText(
            R.id.tv_download_content, success.successStr
        )

        contentView.setViewVisibility(R.id.tv_remain_time, View.GONE)

        contentView.setProgressBar(R.id.progress, 100, 100, false)

        return contentView
    }

    private fun createNotification(message: Message): Notification {
        // Channels exist only from Android O; the channel is built on every call, before the
        // notification that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannelCompat.Builder(
                CHANNEL_ID,
                NOTIFICATION_CHANNEL_PRIORITY
            )
                .setName(CHANNEL_NAME)
                .setDescription(CHANNEL_DESC)
                .build()
            NotificationManagerCompat.from(ctx)
                .createNotificationChannel(notificationChannel)
        }

        // Picks the layout by message type; the sealed class makes this when exhaustive without an
        // else.
        val contentView = when (message) {
            is Message.Success -> {
                createSuccessContentView(message)
            }

            is Message.Failed -> {
                createFailedContentView(message)
            }

            is Message.Progress -> {
                createProgressContentView(message)
            }
        }

        // Auto-cancel removes the notification once it is tapped.
        return NotificationCompat.Builder(ctx, CHANNEL_ID)
            .setPriority(NOTIFICATION_PRIORITY)
            .setContent(contentView)
            .setChannelId(CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .build()
    }

    /**
     * The permission lint is suppressed because notify checks the grant before calling this.
     */
    @SuppressLint("MissingPermission")
    private fun notifyNow(message: Message) {
        NotificationManagerCompat.from(ctx)
            .notify(
                NOTIFICATION_ID,
                createNotification(message)
            )
    }

    fun cancel() {
        //取消通知
        NotificationManagerCompat.from(ctx).cancel(NOTIFICATION_ID)
    }

    /**
     * Posts only when permission is granted; otherwise the message is dropped, whether or not
     * permission was asked for before.
     */
    fun notify(message: Message) {
        if (isGrantedPermissions()) {
            notifyNow(message)
        } else if (AppConfig.isNotificationPermissionRequested) {
            //如果请求了通知权限，但是未授予则不再显示通知

        }
    }

}
