/*
 * Lazily creates the app's working folders, mostly under external app storage and one under
 * internal storage, and drops a .nomedia marker into each on first access. The nested folders
 * build on cacheDir, which builds on workDirPath, so touching one creates its parents first.
 * Images and video frames are written as JPEGs through saveBitmap, and the callers return the
 * saved path or an empty string on failure. Reading video frames and checking whether a video
 * plays are passed to the shared MediaSaver.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import app.config.AppContextHolder
import java.io.File
import java.io.FileOutputStream

object MediaCacheManager {

    val mediaSaver: MediaSaver by lazy {
        MediaSaver()
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, so the !! throws on
     * first access, and every folder built on this path fails with it.
     */
    val workDirPath by lazy {
        AppContextHolder.appContext
            .getExternalFilesDir(null)!!.absolutePath
    }

    val internalWorkDirPath by lazy {
        AppContextHolder.appContext.filesDir.absolutePath
    }
    /**
     * This is the only folder kept in internal storage; the others sit under workDirPath.
     */
    val logDir by lazy {
        ensureDirectory(internalWorkDirPath, "log")
            .also { ensureNoMediaFile(it) }
    }
    val videoDir by lazy {
        ensureDirectory(workDirPath, "video")
            .also { ensureNoMediaFile(it) }
    }

    val deviceVideoDir by lazy {
        ensureDirectory(workDirPath, "device_video")
            .also { ensureNoMediaFile(it) }
    }

    val deviceImageDir by lazy {
        ensureDirectory(workDirPath, "device_image")
            .also { ensureNoMediaFile(it) }
    }

    val imageDir by lazy {
        ensureDirectory(workDirPath, "image")
            .also { ensureNoMediaFile(it) }
    }

    val cacheDir by lazy {
        ensureDirectory(workDirPath, "cache")
            .also { ensureNoMediaFile(it) }
    }
    /**
     * This folder and the two below nest inside cacheDir, so reading any of them creates cache
     * first.
     */
    val trimmerDir by lazy {
        ensureDirectory(cacheDir, "trimmer")
            .also { ensureNoMediaFile(it) }
    }

    val videoTempPath by lazy {
        ensureDirectory(cacheDir, ".video")
            .also { ensureNoMediaFile(it) }
    }

    val tempImage by lazy {
        ensureDirectory(cacheDir, ".img")
            .also { ensureNoMediaFile(it) }
    }


    /**
     * The result of mkdirs is ignored, so the path comes back even when creation failed, for
     * example when a plain file already has that name.
     */
    fun ensureDirectory(parentDir: String, dirName: String): String {
        val targetDir = File(parentDir, dirName)
        if (!targetDir.exists() || !targetDir.isDirectory) {
            targetDir.mkdirs()
        }
        return targetDir.absolutePath
    }

    fun prepareFile(filePath: String): File {
        val file = File(filePath)
        file.parentFile?.takeIf { !it.exists() }
            ?.let { ensureDirectory("", it.path) }

        // Any existing file is deleted and recreated, so the caller always gets an empty file.
        if (file.exists()) file.delete()
        file.createNewFile()
        return file
    }

    fun saveCompressedImage(imgPath: String, fileName: String): String {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imgPath, options)
        // Downsample toward roughly 640x360
        options.inSampleSize =
            (options.outWidth.div(640) + options.outHeight.div(360)).div(2)
        options.inJustDecodeBounds = false
        val imgBitmap = BitmapFactory.decodeFile(imgPath, options)
        val imgSavePath = tempImage + File.separator + fileName
        return imgBitmap?.let {
            val result = saveBitmap(it, imgSavePath)
            if (result) imgSavePath else ""
        } ?: ""
    }

    /**
     * The .nomedia marker tells the Android media scanner to skip this folder, so cached media
     * stays out of the gallery.
     */
    fun ensureNoMediaFile(dirPath: String) {
        val nomediaFile = File(dirPath, ".nomedia")
        if (!nomediaFile.exists()) {
            nomediaFile.parentFile?.mkdirs()
            nomediaFile.createNewFile()
        }
    }

    fun saveVideoThumbnail(videoPath: String, fileName: String): String {
        val thumb = extractVideoFrame(videoPath, 640, 360)
        val savePath = "$videoTempPath${File.separator}$fileName"
        return thumb?.let {
            val saveSuccess = saveBitmap(it, savePath)
            if (saveSuccess) savePath else ""
        } ?: ""
    }

    fun deleteRecursive(path: String) {
        val target = File(path)
        if (!target.exists()) return

        // Children go first because File.delete cannot remove a directory that still holds
        // entries.
        if (target.isDirectory) {
            target.listFiles()?.forEach { child ->
                deleteRecursive(child.path)
            }
        }
        target.delete()
    }

    fun formatFileSize(size: Long): String {
        return runCatching {
            var length = size.toDouble()
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            var index = 0

            // The loop stops at TB, so bigger sizes stay in TB; 1536 gives "1.50 KB".
            while (length >= 1024 && index < units.size - 1) {
                length /= 1024.0
                index++
            }
            // String.format uses the default locale, so the decimal mark can be a comma.
            String.format("%.2f %s", length, units[index])
        }.getOrDefault("0B")
    }

    fun getImageSize(path: String): Size {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // If decoding fails, the decoder reports -1 for both width and height.
        return Size(options.outWidth, options.outHeight)
    }

    fun getBaseName(path: String?): String {
        return path?.let {
            val fileName = File(it).name
            if (fileName.contains("."))
                // It cuts at the first dot, so "clip.v2.mp4" gives "clip"; null gives an empty
                // string.
                fileName.substring(0, fileName.indexOf("."))
            else fileName
        } ?: ""
    }

    fun extractVideoFrame(videoPath: String, width: Int, height: Int): Bitmap? {
        return mediaSaver.getVideoThumbnail(videoPath, width, height)
    }


    fun isVideoFile(path: String): Boolean = mediaSaver.isPlayableVideo(path)

    /**
     * It always writes JPEG whatever the file extension is, and quality runs from 0 to 100. It
     * returns what compress reported, or false if opening or writing throws.
     */
    fun saveBitmap(bitmap: Bitmap, path: String, quality: Int = 100): Boolean {
        val targetFile = File(path).apply {
            if (!exists()) prepareFile(path)
        }

        var outputStream: FileOutputStream? = null
        return try {
            outputStream = FileOutputStream(targetFile)
            val compressed = bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                quality,
                outputStream
            )
            runCatching {
                outputStream.flush()
                outputStream.close()
            }
            compressed
        } catch (e: Exception) {
            runCatching {
                outputStream?.flush()
                outputStream?.close()
            }
            false
        } finally {
            runCatching {
                outputStream?.flush()
                outputStream?.close()
            }
        }
    }

}
