/*
 * Holds one media item as reported by the remote service, parsed by Gson; its thumbnail and file
 * URLs depend on the current connection's base URL.
 */
package com.pelreza.escort_helper.entity.remote.resp

import com.google.gson.annotations.SerializedName
import app.media.MediaEntity
import app.session.ServiceConnectStatusLiveData
import java.io.Serializable

data class RemoteMediaEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("length")
    val length: Long,
    @SerializedName("type")
    val type: Int,
    @SerializedName("duration")
    val duration: Long,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("thumbPath")
    val thumbPath: String,
    @SerializedName("filePath")
    val filePath: String,
    @SerializedName("isLocked")
    val isLocked: Boolean,
    @SerializedName("road")
    val road: String
) : Serializable {
    /**
     * Drops the path's first character and appends the rest to the live base URL, or to nothing if
     * unset; base "B/" with "/t.jpg" gives "B/t.jpg".
     */
    val realThumbUrl: String
        get() = ServiceConnectStatusLiveData.value?.baseUrl.orEmpty() + thumbPath.substring(startIndex = 1)

    val realFileUrl: String
        get() = ServiceConnectStatusLiveData.value?.baseUrl.orEmpty() + filePath.substring(startIndex = 1)

    fun isImage() = type == 2

    companion object {

        /**
         * Null media yields an empty id; otherwise type 2 at time 1000 gives "2-1000".
         */
        fun getRemoteMediaId(media: MediaEntity?): String {
            if (media == null) return ""
            return "${media.mediaType}-${media.fromTime}"
        }
    }

}
