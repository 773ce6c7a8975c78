/*
 * Shared observable connection status that starts as null; its getters return empty strings when
 * it is unset.
 */
package app.session

import android.os.Looper
import androidx.lifecycle.LiveData

object ServiceConnectStatusLiveData : LiveData<ServiceConnectStatus?>() {

    init {
        clear()
    }

    val accessToken: String
        get() {
            return value?.accessToken.orEmpty()
        }

    val baseUrl: String
        get() {
            return value?.baseUrl.orEmpty()
        }

    /**
     * True only for a status whose base URL and token are non-blank; carId is ignored.
     */
    fun isConnected(): Boolean {
        return value?.run {
            baseUrl.isNotBlank() && accessToken.isNotBlank()
        } ?: false
    }

    fun clear() {
        setStatus(null)
    }

    fun setStatus(status: ServiceConnectStatus?) {
        // The main thread sets the value at once; other threads post it, so it updates later on
        // main.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            value = status
        } else {
            postValue(status)
        }
    }

}
