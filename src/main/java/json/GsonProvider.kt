/*
 * Holds a single default Gson instance shared by every caller.
 */
package json

import com.google.gson.Gson

/**
 * The app's one Gson; the DTOs name their fields with @SerializedName.
 */
object GsonProvider {
    private val gson = Gson()

    fun gson(): Gson = gson
}
