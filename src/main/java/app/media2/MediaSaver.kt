/*
 * Copies a local image or video into the shared DCIM gallery through MediaStore and returns the
 * path the copy is expected to have. The two save methods follow the same sequence: build a new
 * display name from the source file's name, fill a ContentValues row, insert it, stream the bytes
 * into the returned URI, then call a companion finish method to publish the row. On API 29 and
 * later the row is inserted with IS_PENDING set and placed with RELATIVE_PATH. Before API 29 the
 * row gets an absolute DATA path and a media-scanner broadcast. The class holds no state, so the
 * order of steps inside each save call is the only ordering it relies on.
 */
package app.media2

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.config.AppContextHolder
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.net.URLConnection

class MediaSaver {

    /**
     * On API 29+ this returns a relative path for MediaStore.RELATIVE_PATH, such as
     * DCIM/<folder>/<fileName>, and touches no disk. On older APIs it creates the public DCIM
     * subfolder and returns an absolute path for the DATA column. Passing an empty fileName gives
     * just the folder with a trailing separator.
     */
    fun getDcimSavePath(fileName: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Environment.DIRECTORY_DCIM +
                    File.separator +
                    "护驾助手" +
                    File.separator +
                    fileName
        } else {
            val dir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ),
                "护驾助手"
            )
            dir.mkdirs()
            dir.absolutePath + File.separator + fileName
        }
    }

    /**
     * Example: a base name "2-abc-123" splits into ["2","abc","123"], giving
     * "image_123_<millis>.jpg". With no dash, the single part serves as both type and id. Every
     * category except image gets ".mp4", including unknown.
     */
    fun buildMediaFileName(file: File): String {
        val parts = MediaCacheManager
            .getBaseName(file.name)
            .split("-")

        // The first dash-separated part is the type; an empty or non-numeric part is unknown.
        val type = parts.firstOrNull()?.toIntOrNull()

        val category = when (type) {
            1 -> "video"
            2 -> "image"
            3 -> "panorama"
            4 -> "illegal"
            else -> "unknown"
        }

        // Takes the last dash-separated part, whatever it contains. split always yields at least
        // one element, so the fallback to "" is not reached.
        val deviceId = parts.lastOrNull() ?: ""
        val timestamp = System.currentTimeMillis()

        return "${category}_${deviceId}_$timestamp" +
                if (category == "image") ".jpg" else ".mp4"
    }

    /**
     * Looks the type up from the file-name extension in the JVM's file name map. It returns null
     * for unrecognised extensions, and that null is then stored as the MIME_TYPE column. Both
     * callers pass the source file, not the newly built name.
     */
    fun getMimeType(file: File): String? {
        return URLConnection.getFileNameMap()
            .getContentTypeFor(file.name)
    }

    /**
     * Returns null unless isPlayableVideo passes. That means the file is opened by a retriever
     * twice: once for the check and once here.
     */
    fun getVideoThumbnail(
        videoPath: String,
        width: Int,
        height: Int
    ): Bitmap? {
        if (!isPlayableVideo(videoPath)) return null

        return try {
            MediaMetadataRetriever().run {
                try {
                    setDataSource(videoPath)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        // Takes the nearest sync frame at or before time 0, scaled to fit within
                        // width by height. Any decoding exception falls through to the outer catch
                        // and yields null.
                        getScaledFrameAtTime(
                            0,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            width,
                            height
                        )
                    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val params = MediaMetadataRetriever.BitmapParams()
                        params.preferredConfig = Bitmap.Config.RGB_565
                        getFrameAtIndex(0, params)
                    } else {
                        getFrameAtTime(0)
                    }
                } finally {
                    // Releases the retriever on both success and exception, before the outer catch
                    // converts failures to null.
                    release()
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A file counts as playable only if it exists, is non-empty and yields a decodable frame at
     * time 0. Any retriever exception, such as an unsupported format, returns false.
     */
    fun isPlayableVideo(path: String): Boolean {
        val file = File(path)
        if (!file.exists() || file.length() == 0L) return false

        return try {
            MediaMetadataRetriever().run {
                try {
                    setDataSource(path)
                    getFrameAtTime(0) != null
                } finally {
                    release()
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns null for a blank path, a missing file, a failed insert or a failed copy. Otherwise
     * it returns the computed gallery path.
     */
    fun saveImageToGallery(sourcePath: String?): String? {
        if (sourcePath.isNullOrBlank()) return null

        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) return null

        val fileName = buildMediaFileName(sourceFile)

        val values = ContentValues().apply {
            // MediaStore date columns take seconds, hence the division of the millisecond clock.
            val now = System.currentTimeMillis() / 1000
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(sourceFile))
            put(MediaStore.MediaColumns.DATE_ADDED, now)
            put(MediaStore.MediaColumns.DATE_MODIFIED, now)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A pending row stays hidden from other apps until finishMediaEntry clears it
                // after the copy.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
                put(MediaStore.MediaColumns.RELATIVE_PATH, getDcimSavePath(""))
            } else {
                put(MediaStore.MediaColumns.DATA, getDcimSavePath(fileName))
            }
        }

        val uri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                MediaStore.Images.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY
                )
            else
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val ctx =  AppContextHolder.appContext
        val resolver = ctx.contentResolver

        // A null insert, for example when the provider refuses the row, aborts before any bytes
        // are written.
        val insertedUri = resolver.insert(uri, values) ?: return null

        // On API 29+ getDcimSavePath("") is relative, so this file is built only to report a path;
        // no file is written through it.
        val targetFile = File(getDcimSavePath(""), fileName)

        // A failed copy is not published: the entry is dropped and nothing is saved.
        if (!copyStream(
            resolver.openOutputStream(insertedUri),
            sourceFile.inputStream()
        )) {
            resolver.delete(insertedUri, null, null)
            return null
        }

        finishMediaEntry(insertedUri, ctx, resolver, targetFile)

        val result = targetFile.absolutePath
        // A path that does not start with /storage gets a prefix: the part of the public DCIM
        // directory before "DCIM". For example, "/storage/emulated/0/DCIM" gives the prefix
        // "/storage/emulated/0/".
        return if (result.startsWith("/storage")) result
        else {
            val base = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .absolutePath
            base.split("DCIM").first() + result
        }
    }

    /**
     * Same flow and return rules as saveImageToGallery, plus width, height and duration read from
     * the source before the insert.
     */
    fun saveVideoToGallery(sourcePath: String?): String? {
        if (sourcePath.isNullOrBlank()) return null

        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) return null

        val fileName = buildMediaFileName(sourceFile)

        val retriever = MediaMetadataRetriever().apply {
            setDataSource(sourceFile.absolutePath)
        }

        // extractMetadata returns null when a key is absent, so these values can be null and are
        // stored as null columns.
        val videoWidth =
            retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            )?.toInt()

        val videoHeight =
            retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            )?.toInt()

        val duration =
            retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toInt()
        // The retriever is released before any MediaStore work, because only these three values
        // are needed from it.
        retriever.release()

        val mime = getMimeType(sourceFile)

        val values = ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, fileName)
            put(MediaStore.Video.Media.DISPLAY_NAME, fileName)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val now = System.currentTimeMillis()
                put(MediaStore.Video.Media.DATE_ADDED, now / 1000)
                put(MediaStore.Video.Media.DATE_MODIFIED, now / 1000)
                // DATE_TAKEN is in milliseconds, unlike the two second-based columns above.
                put(MediaStore.Video.Media.DATE_TAKEN, now)
                put(MediaStore.Video.Media.DURATION, duration)
                put(MediaStore.Video.Media.IS_PENDING, 1)
                put(MediaStore.Video.Media.RELATIVE_PATH, getDcimSavePath(""))
            } else {
                put(MediaStore.Video.Media.DATA, getDcimSavePath(fileName))
            }

            put(MediaStore.Video.Media.MIME_TYPE, mime)
            put(MediaStore.Video.Media.WIDTH, videoWidth)
            put(MediaStore.Video.Media.HEIGHT, videoHeight)
            // Example: width 1920 and height 1080 give "1920x1080".
            put(MediaStore.Video.Media.RESOLUTION, "${videoWidth}x${videoHeight}")
            put(MediaStore.Video.Media.SIZE, sourceFile.length())
        }

        // A fixed content URI for external video, used on every API level. The image method
        // instead picks its collection per version.
        val uri = Uri.parse("content://media/external/video/media")
        val ctx =  AppContextHolder.appContext
        val resolver = ctx.contentResolver

        val insertedUri = resolver.insert(uri, values) ?: return null

        val targetFile = File(getDcimSavePath(""), fileName)

        // A failed copy is not published: the entry is dropped and nothing is saved.
        if (!copyStream(
            resolver.openOutputStream(insertedUri),
            sourceFile.inputStream()
        )) {
            resolver.delete(insertedUri, null, null)
            return null
        }

        // Publishes the row; see the companion method for the per-version steps.
        finishVideoEntry(insertedUri, ctx, resolver, targetFile)

        val result = targetFile.absolutePath
        return if (result.startsWith("/storage")) result
        else {
            val base = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .absolutePath
            base.split("DCIM").first() + result
        }
    }

    /**
     * Takes ownership of both streams and closes them whatever the outcome, ignoring close errors.
     * It returns false on any read or write exception, including a null output stream reaching the
     * write call. A failure while closing does not change a true result.
     */
    fun copyStream(
        out: OutputStream?,
        input: FileInputStream
    ): Boolean {
        return try {
            val buffer = ByteArray(4096)
            var size: Int
            // Copies in 4096-byte chunks until read returns -1 at end of stream. An empty input
            // writes nothing and still returns true.
            while (input.read(buffer).also { size = it } != -1) {
                out!!.write(buffer, 0, size)
            }
            true
        } catch (e: Exception) {
            false
        } finally {
            try {
                out?.close()
            } catch (e: Exception) {}
            try {
                input.close()
            } catch (e: Exception) {}
        }
    }

    companion object {

        /**
         * Must run only after the copy succeeds. On API 29+ it clears IS_PENDING, making the row
         * visible. Before that it records the final size, if a file is given, and asks the media
         * scanner to scan the content URI.
         */
        @JvmStatic
        fun finishMediaEntry(
            uri: Uri,
            ctx: Context,
            resolver: ContentResolver,
            file: File?
        ) {
            val values = ContentValues()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            } else {
                if (file != null) {
                    values.put(MediaStore.MediaColumns.SIZE, file.length())
                }
                resolver.update(uri, values, null, null)

                ctx.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri
                    )
                )
            }
        }

        // Like finishMediaEntry, but the scan request points at the file path
        @JvmStatic
        fun finishVideoEntry(
            uri: Uri,
            ctx: Context,
            resolver: ContentResolver,
            file: File?
        ) {
            val values = ContentValues()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            } else {
                if (file != null) {
                    values.put(MediaStore.MediaColumns.SIZE, file.length())
                }
                resolver.update(uri, values, null, null)

                ctx.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)
                    )
                )
            }
        }
    }
}
