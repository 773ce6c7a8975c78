/*
 * Login request; Gson serializes only code, because baseUrl is marked transient.
 */
package com.pelreza.escort_helper.entity.remote.req

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

data class LoginReq(
    @SerializedName("code")
    val code: String,
    @Transient
    val baseUrl: String = ""
)
