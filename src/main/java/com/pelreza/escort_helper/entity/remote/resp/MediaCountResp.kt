/*
 * Gson-parsed count of media items for a single numeric media type.
 */
package com.pelreza.escort_helper.entity.remote.resp

import com.google.gson.annotations.SerializedName

data class MediaCountResp(
    @SerializedName("type")
    val mediaType: Int,
    @SerializedName("count")
    val mediaCount: Long
)
