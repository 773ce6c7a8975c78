/*
 * Reconciles the media database with the .mp4 files in the app's folder on shared storage, as a
 * one-off WorkManager job. enqueue schedules a single unique run after a delay. doWork then runs
 * checkVideoFiles, which loads DB records of types 1, 3 and 4 and lists the folder. It deletes
 * empty files that are not valid video, inserts rows for unrecorded files whose names match a
 * known prefix, deletes rows whose file is gone, and regenerates missing thumbnails. The record
 * list and the file list are loaded once and shared by every later step, so the steps must run in
 * this order.
 */
package com.pelreza.escort_helper.work

import android.content.Context
import android.os.Environment
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.config.AppContextHolder
import app.media.MediaEntity
import app.media2.MediaCacheManager
import app.media2.MediaSaver
import app.time.DateFormat
import app.time.TimeFormatter
import com.hjq.permissions.XXPermissions
import api.ApiClientHolder
import media.agent.MediaFileAgent
import toast.Logger
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Passes the application context to Worker, so the worker never holds the caller's context.
 */
class MediaCheckWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context.applicationContext, workerParams) {

    companion object {
        private const val TAG = "MediaCheckWorker"

        /**
         * Turns a record's epoch millis into text for log lines only.
         */
        fun formatTime(timeMillis: Long): String {
            return TimeFormatter.formatDate(timeMillis, DateFormat.STANDARD_YYYY_MM_DD_HH_MM_SS)
        }

        /**
         * Enqueuing again under the same unique name with REPLACE cancels a pending run and
         * restarts its delay. Repeated calls within the 60 000 ms default therefore collapse into
         * one run. Only a low battery holds the job back; charging is not required.
         */
        fun enqueue(context: Context, delayMills: Long = 60 * 1000L) {
            val constraints = Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiresBatteryNotLow(true)
                .build()

            val workRequest = OneTimeWorkRequest
                .Builder(MediaCheckWorker::class.java)
                .setConstraints(constraints)
                .setInitialDelay(delayMills, TimeUnit.MILLISECONDS)
                .build()

            WorkManager.getInstance(context).beginUniqueWork(
                "worker_name_media_check",
                ExistingWorkPolicy.REPLACE,
                workRequest
            ).enqueue()
        }
    }

    /**
     * Always reports success, even when checkVideoFiles returns early for lack of permission, so
     * WorkManager never retries this job.
     */
    override fun doWork(): Result {
        checkVideoFiles()
        return Result.success()
    }

    fun checkVideoFiles() {
        // Without all-files access the folder cannot be listed or cleaned, so nothing is touched
        // and the database is left as is.
        if (!XXPermissions.isGranted(AppContextHolder.appContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            Logger.info(TAG, "not granted storage permissions, return")
            return
        }

        val mediaSaver = MediaSaver()
        val startTime = System.currentTimeMillis()

        // 读取数据库表
        val allDBStartTime = System.currentTimeMillis()
        // Type 2 records are not loaded, so they are neither matched against files nor cleaned in
        // this run.
        val existRecordList = loadRecords(1)
            .plus(loadRecords(3))
            .plus(loadRecords(4))
        Logger.debug(TAG, "load fromDB cost ${System.currentTimeMillis() - allDBStartTime}")

        for (record in existRecordList) {
            val startTime = formatTime(record.fromTime)
            val endTime = formatTime(record.toTime)
            Logger.info(TAG, "startTime($startTime),endTime($endTime)")
        }

        // 获取路径
        val dcimSavePath = mediaSaver.getDcimSavePath("")
        // If the save path has no parent, the root starts as an empty string and the prefix step
        // below yields just the storage prefix.
        var fileResultRoot = File(dcimSavePath).parentFile?.absolutePath ?: ""
        // Example of the prefix step: with the public DCIM directory at /storage/emulated/0/DCIM
        // and a root of "abc", the root becomes /storage/emulated/0/abc. The builder then turns
        // that into the folder path ending in a separator.
        val sb = StringBuilder()
        // 检查路径是否以 /storage 开头
        if (!fileResultRoot.startsWith("/storage")) {
            // 如果不是以 /storage 开头，则使用 Environment.getExternalStoragePublicDirectory 获取 DCIM 目录的绝对路径
            val dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
            // 取 DCIM 之前的部分作为前缀
            fileResultRoot = dcimDirectory.split("DCIM").first() + fileResultRoot
        }

        val listFileStartTime = System.currentTimeMillis()
        val fileResult = listFilesWithSuffix(
            listOf(sb.append(fileResultRoot).append(File.separator).append("护驾助手").append(File.separator).toString()),
            ".mp4"
        ).toMutableList()
        Logger.debug(TAG, "load fileList[${fileResult.size}] cost ${System.currentTimeMillis() - listFileStartTime}")

        // 检查本地文件是否为有效视频
        val checkValidStartTime = System.currentTimeMillis()
        val removedFiles = mutableListOf<String>()
        // Walks indices from the end so that removeAt never shifts an entry that has not been
        // visited yet.
        for (index in fileResult.indices.reversed()) {
            val pathFile = File(fileResult[index])
            // Only empty files are probed with isVideoFile; a non-empty file is kept without any
            // check of its content.
            if (pathFile.length() == 0L) {
                if (!MediaCacheManager.isVideoFile(pathFile.absolutePath)) {
                    Logger.info(TAG, "(${pathFile.absolutePath}) is not valid video [${pathFile.length()}], delete")
                    // 本地文件异常，删除
                    removedFiles.add(fileResult.removeAt(index))
                    // clean
                    MediaCacheManager.deleteRecursive(pathFile.absolutePath)
                }
            }
        }
        Logger.debug(TAG, "checkLocalFileValid cost ${System.currentTimeMillis() - checkValidStartTime},del ${removedFiles.size} file")

        // 检查本地文件是否在数据库存的记录内
        val reindexStartTime = System.currentTimeMillis()
        // video: reindex
        fileResult
            .mapNotNull { fileStr ->
                val file = File(fileStr)
                var index = -1
                // Matching is by exact path string, with a linear scan of all records for each
                // file.
                for (index2 in existRecordList.indices) {
                    if (existRecordList[index2].path == fileStr) {
                        // 找出已存在DB的记录
                        index = index2
                        break
                    }
                }
                if (index != -1) return@mapNotNull null

                // A name needs both a known prefix and the matching extension. For example,
                // panorama_1.mp4 gives 3, while clip.mp4 gives null and is left alone, neither
                // indexed nor deleted.
                val fileType = when {
                    file.name.startsWith("video") && file.name.endsWith("mp4") -> {
                        1
                    }

                    file.name.startsWith("image") && file.name.endsWith("jpg") -> {
                        2
                    }

                    file.name.startsWith("panorama") && file.name.endsWith("mp4") -> {
                        3
                    }

                    file.name.startsWith("illegal") && file.name.endsWith("mp4") -> {
                        4
                    }

                    else -> {
                        null
                    }
                }
                if (fileType == null) return@mapNotNull null
                fileStr
            }
            .apply {
                var reindex = 0
                forEach {
                    val name = File(it).name
                    // The type is derived from the name again; the else branch cannot be reached
                    // for names that passed the filter above. When createMediaEntity returns null,
                    // the file is deleted from disk instead of being indexed.
                    val entity = MediaFileAgent.createMediaEntity(
                        cameraLensFacing = 2,
                        path = it,
                        road = "未知",
                        type = when {
                            name.startsWith("video") && name.endsWith("mp4") -> {
                                1
                            }

                            name.startsWith("image") && name.endsWith("jpg") -> {
                                2
                            }

                            name.startsWith("panorama") && name.endsWith("mp4") -> {
                                3
                            }

                            name.startsWith("illegal") && name.endsWith("mp4") -> {
                                4
                            }

                            else -> {
                                return@forEach
                            }
                        }
                    )
                    if (entity != null) {
                        MediaFileAgent.insertMedia(entity)
                        reindex += 1
                    } else {
                        MediaCacheManager.deleteRecursive(it)
                    }
                }
                Logger.debug(TAG, "reindex cost ${System.currentTimeMillis() - reindexStartTime}")
                // The delete count is derived as candidates minus inserted rows, for example 5
                // candidates with 3 inserted logs 2 deleted.
                Logger.info(TAG, "reindex $reindex video , delete ${this.size - reindex} not valid")
            }

        // 遍历DB记录，检查文件是否存在，清理
        val cleanStartTime = System.currentTimeMillis()
        var cleanCount = 0
        var notExistList = mutableListOf<MediaEntity>()
        // 检查数据库，清理掉所有 不存在的文件等
        existRecordList.forEach {
            var pathExistIndex = -1
            // fileResult no longer holds the empty files removed above, so their records also end
            // up in notExistList.
            for ((index, filePath) in fileResult.withIndex()) {
                if (filePath == it.path) {
                    pathExistIndex = index
                    break
                }
            }
            if (pathExistIndex != -1) return@forEach
            notExistList.add(it)
        }

        notExistList.forEach {
            // Each record is deleted on its own inside try, so one failure is logged and the rest
            // still run; cleanCount counts only successful deletes.
            try {
                MediaFileAgent.deleteMedias(listOf(it))
                cleanCount += 1
            } catch (e: Exception) {
                Logger.error(TAG, "delete file failed", e)
            }
        }

        Logger.debug(TAG, "delete not exit cost ${System.currentTimeMillis() - cleanStartTime}")
        Logger.info(TAG, "delete $cleanCount not exits video")

        // 为缩略图缺失的记录重新生成缩略图
        val thumbStartTime = System.currentTimeMillis()

        val normalList = mutableListOf<MediaEntity>()
        existRecordList.forEach {
            // A record whose delete failed is still left out here, because notExistList holds
            // every missing record whether or not its delete succeeded.
            if (!notExistList.contains(it)) {
                normalList.add(it)
            }
        }

        // 找出normalList中缩略图缺失的记录
        val needCreateList = mutableListOf<MediaEntity>()
        // Only records loaded at the start are checked; rows inserted by the reindex step above
        // are not.
        normalList.forEach {
            // 检查缩略图文件是否存在
            if (it.thumbPath.isBlank() || !File(it.thumbPath).exists()) {
                needCreateList.add(it)
            }
        }
        var recreateCount = 0
        needCreateList.toList().forEach {
            // The new thumbnail path is written into the entity, and the entity is then saved
            // again through insertMedia.
            it.thumbPath = MediaCacheManager.saveVideoThumbnail(
                it.path,
                MediaFileAgent.buildThumbnailName(it.path)
            )
            MediaFileAgent.insertMedia(it)
            recreateCount += 1
        }

        Logger.debug(TAG, "check create thumb cost ${System.currentTimeMillis() - thumbStartTime}")
        Logger.info(TAG, "recreate $recreateCount video thumb")
        Logger.debug(TAG, "check video complete , cost ${System.currentTimeMillis() - startTime} ms")
    }

    fun loadRecords(type: Int): ArrayList<MediaEntity> {
        // Copies the DAO result into a new ArrayList, so callers can chain plus on it.
        return ArrayList(ApiClientHolder.ApiProvider.mediaDao().getFilesByType(type))
    }

    fun listFilesWithSuffix(dirPaths: List<String>, suffix: String): List<String> {
        Logger.info(TAG, "loadFilesFromStorage: dirPaths[$dirPaths], suffix[$suffix]")
        // Lists only the direct entries of each directory, without descending into subfolders. The
        // suffix test runs on the full path and is case-sensitive, so a name ending in .MP4 is
        // skipped.
        return dirPaths
            .fold(mutableListOf<File>()) { list, s ->
                list.apply {
                    // listFiles returns null when the path is not a directory or cannot be read,
                    // so such a path adds nothing instead of failing.
                    val files = File(s).listFiles()
                    if (files == null) return@apply
                    addAll(files)
                }
            }
            .map { it.absolutePath }
            .filter { it.endsWith(suffix) }
    }
}
