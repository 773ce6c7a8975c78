/*
 * Splits each batch by origin. Media on the phone are handled here directly, media on the car go
 * out in one blocking service call, and merge joins both into one result. A local delete removes
 * the file, a separate thumbnail and the row; a local lock change writes the row again with the
 * new flag. createMediaEntity reads a recording file to build the row that insertMedia stores. The
 * dao and the service are looked up on every use, so calls always go to the car connected at that
 * moment.
 */
package media.agent

import android.media.MediaMetadataRetriever
import api.ApiClientHolder
import app.media.MediaEntity
import app.media2.MediaCacheManager
import app.network.ApiClient
import app.session.ServiceConnectStatusLiveData
import com.pelreza.escort_helper.entity.remote.resp.OperationMediaResp
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import java.io.File

/**
 * The one door that inserts, deletes and locks media: media on the phone through media_file and
 * its files, media on the car through the connected car's service. Calls block; run them off the
 * main thread. Results name the media by RemoteMediaEntity.getRemoteMediaId.
 */
object MediaFileAgent {

    private val dao get() = ApiClientHolder.ApiProvider.mediaDao()

    private val remote get() = ApiClient.createService(ServiceConnectStatusLiveData.baseUrl)

    fun insertMedia(media: MediaEntity) {
        dao.insert(media)
    }

    fun deleteMedias(medias: List<MediaEntity>): OperationMediaResp {
        // partition keeps the original order within each part, and isLocalOrigin alone decides
        // which part a media falls into.
        val (local, onCar) = medias.partition { it.isLocalOrigin }
        val success = mutableListOf<String>()
        // Every local media is reported as a success once its row is deleted.
        local.forEach { media ->
            File(media.path).delete()
            // The thumbnail is deleted only when one is set and it is a different file. For images
            // it equals path (see createMediaEntity), so the same file is not deleted twice.
            if (media.thumbPath.isNotBlank() && media.thumbPath != media.path) File(media.thumbPath).delete()
            dao.delete(media)
            success.add(RemoteMediaEntity.getRemoteMediaId(media))
        }
        // When nothing is on the car, no request is made. Otherwise the car's reply adds its
        // successes and supplies all the failures.
        return merge(success, onCar) { ids -> remote.deleteMedia(ids).blockingGet() }
    }

    /**
     * lock is 1 to lock and 0 to unlock.
     */
    fun changeLockState(lock: Int, medias: List<MediaEntity>): OperationMediaResp {
        val (local, onCar) = medias.partition { it.isLocalOrigin }
        val success = mutableListOf<String>()
        local.forEach { media ->
            dao.insert(MediaEntity(media).apply { locked = lock })
            success.add(RemoteMediaEntity.getRemoteMediaId(media))
        }
        return merge(success, onCar) { ids -> remote.updateMediaState(lock, ids).blockingGet() }
    }

    /**
     * Local ids come first in the success list, followed by the car's. Failures come only from the
     * car: 2 local media plus 3 on the car with 1 failing give 4 successes and 1 failure.
     */
    private fun merge(
        success: List<String>,
        onCar: List<MediaEntity>,
        call: (List<String>) -> OperationMediaResp
    ): OperationMediaResp {
        if (onCar.isEmpty()) return OperationMediaResp(success, emptyList())
        // blockingGet rethrows a failed call, so the whole method throws after the local part has
        // already run, and the caller gets no result for the local media.
        val resp = call(onCar.map { RemoteMediaEntity.getRemoteMediaId(it) })
        return OperationMediaResp(success + resp.successIds, resp.failureIds)
    }

    /**
     * Builds the local record of a recording at path, or null when there is no such non-empty
     * file.
     */
    fun createMediaEntity(cameraLensFacing: Int, path: String, road: String, type: Int): MediaEntity? {
        val file = File(path)
        // A missing path, a directory or a 0-byte file gives null.
        if (!file.isFile || file.length() == 0L) return null
        // The last underscore-separated part of the base name is used when it parses as a number,
        // so a base name x_12345 gives 12345. Otherwise the file's last-modified time is used.
        val stamp = MediaCacheManager.getBaseName(path).split("_").lastOrNull()?.toLongOrNull()
        return MediaEntity(path, type).apply {
            fileSize = file.length()
            fromTime = stamp ?: file.lastModified()
            this.road = road
            this.cameraLensFacing = cameraLensFacing
            origin = 1
            // Type 2 takes its size from the image and uses the file itself as the thumbnail;
            // every other type is read as a video.
            if (type == 2) {
                val size = MediaCacheManager.getImageSize(path)
                width = size.width
                height = size.height
                thumbPath = path
            } else {
                // Metadata failures are swallowed, leaving width, height and duration as they
                // were. A missing or non-numeric field reads as 0.
                runCatching {
                    MediaMetadataRetriever().run {
                        setDataSource(path)
                        width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                        height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                        duration = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
                        release()
                    }
                }
                // The thumbnail takes the media's base name with a .jpg ending, from
                // buildThumbnailName.
                thumbPath = MediaCacheManager.saveVideoThumbnail(path, buildThumbnailName(path))
            }
            // The retriever's duration is in milliseconds, so a 5000 ms video starting at 1000
            // ends at 6000.
            toTime = fromTime + duration
        }
    }

    fun buildThumbnailName(path: String): String = "${MediaCacheManager.getBaseName(path)}.jpg"
}
