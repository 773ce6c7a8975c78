/*
 * Gson-parsed login reply holding the car id and a possibly null token.
 */
package com.pelreza.escort_helper.entity.remote.resp

import com.google.gson.annotations.SerializedName

data class LoginResp(
    @SerializedName("carId")
    val carId: String,
    @SerializedName("token")
    val token: String?
)
