/*
 * Holds the metadata of one video, image, panorama or other media file. It can be built empty,
 * copied from another instance, or filled from a RemoteMediaEntity. The type checks read the
 * integer mediaType, and the lock check reads locked. fullPath and fullThumbPath join the base URL
 * of the current ServiceConnectStatusLiveData value with the stored path. Equality and hashing use
 * path alone, so entries with the same path count as one in sets and maps.
 */
package app.media

import app.session.ServiceConnectStatusLiveData
import app.time.DateFormat
import app.time.TimeFormatter
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import java.io.Serializable

class MediaEntity(path: String, mediaType: Int) : Serializable {
    constructor() : this("", 1)

    var path = path
    var fileSize: Long = 0
    var width = 0
    var height = 0
    var duration: Long = 0
    var thumbPath = ""

    var fromTime: Long = 0
    var toTime: Long = 0
    var road = "未知"
    var locked = 0
    var cameraLensFacing = 2
    // 1: local, 2: remote
    var origin = 1
    var angle = 0
    var frameCount = 0

    var mediaType = mediaType

    /**
     * Copies every field, including the two passed to the primary constructor, so the copy equals
     * the source yet can be changed on its own.
     */
    constructor(media: MediaEntity) : this(media.path, media.mediaType) {
        fileSize = media.fileSize
        width = media.width
        height = media.height
        angle = media.angle
        duration = media.duration
        frameCount = media.frameCount
        thumbPath = media.thumbPath
        fromTime = media.fromTime
        toTime = media.toTime
        road = media.road
        locked = media.locked
        cameraLensFacing = media.cameraLensFacing
        origin = media.origin
    }

    constructor(remoteMedia: RemoteMediaEntity) : this(
        remoteMedia.filePath,
        remoteMedia.type
    ) {
        path = remoteMedia.filePath
        fileSize = remoteMedia.length
        width = remoteMedia.width
        height = remoteMedia.height
        duration = remoteMedia.duration
        thumbPath = remoteMedia.thumbPath
        fromTime = remoteMedia.timestamp
        // The end time is the start plus the duration, so timestamp 1000 with duration 5000 gives
        // toTime 6000; angle and frameCount stay 0 for remote media.
        toTime = remoteMedia.timestamp + remoteMedia.duration
        road = remoteMedia.road
        // The boolean is stored as 1 or 0, the form isLocked and setLocked use.
        locked = if (remoteMedia.isLocked) 1 else 0
        cameraLensFacing = 2
        origin = 2
    }

    fun setLocked(locked: Boolean) {
        this.locked = if (locked) 1 else 0
    }

    val isIllegal get() = mediaType == 4

    val isImage get() = mediaType == 2

    val isPanorama get() = mediaType == 3

    val isVideo get() = mediaType == 1

    val isLocalOrigin get() = origin == 1

    val isLocked get() = locked == 1


    val fullPath: String
        get() {
            return "${ServiceConnectStatusLiveData.value?.baseUrl ?: ""}${path.substring(1)}"
        }

    val fullThumbPath: String
        get() {
            return "${ServiceConnectStatusLiveData.value?.baseUrl ?: ""}${thumbPath.substring(1)}"
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is compared, so an instance of a subclass is never equal to a plain
        // MediaEntity.
        if (MediaEntity::class.java != other?.javaClass) return false
        other as MediaEntity
        if (path != other.path) return false
        return true
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        // Integer division truncates, so a duration of 2500 prints 2 and a file of 1,572,864 bytes
        // prints 1Mb.
        sb.append("MediaEntity[")
            .append("path($path),")
            .append("fromTo(${formatTime(fromTime)}-${formatTime(toTime)}),")
            .append("duration(${duration / 1000}),")
            .append("resolution($width x $height),")
            .append("frameCount($frameCount),")
            .append("fileSize(${fileSize / (1024 * 1024)}Mb),")
            .append("angle($angle),")
            .append("locked(${isLocked}),")
            .append("cameraLensFacing($cameraLensFacing)]")
        return sb.toString()
    }

    companion object {

        /**
         * Lets Java callers reach formatTime on the class without naming the companion.
         */
        @JvmStatic
        fun formatTime(time: Long): String {
            val format = DateFormat.HH_MM_SS
            return TimeFormatter.formatDate(time, format)
        }
    }
}
