/*
 * Gson-mapped connection details: the service base URL, access token and car id.
 */
package app.session

import com.google.gson.annotations.SerializedName

data class ServiceConnectStatus(
    @SerializedName("baseUrl") val baseUrl: String,
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("carId") val carId: String
)
