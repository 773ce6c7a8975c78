/*
 * Outcome of a media operation: ids that succeeded and ids that failed.
 */
package com.pelreza.escort_helper.entity.remote.resp

import com.google.gson.annotations.SerializedName

data class OperationMediaResp(
    @SerializedName("success")
    val successIds: List<String>,
    @SerializedName("failure")
    val failureIds: List<String>
)
