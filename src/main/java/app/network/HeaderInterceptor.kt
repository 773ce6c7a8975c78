/*
 * Adds an agent header and the current access token to every request that OkHttp sends through
 * this interceptor.
 */
package app.network

import app.session.ServiceConnectStatusLiveData
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        getHeaders().entries.forEach { entry ->
            builder.addHeader(entry.key, entry.value)
        }
        return chain.proceed(builder.build())
    }

    companion object {
        /**
         * The map is built again on each call, so the token in ServiceConnectStatusLiveData is
         * read at request time. Because addHeader appends, any header of the same name already on
         * the request is kept.
         */
        fun getHeaders(): Map<String, String> {
            return mapOf(
                "agent" to "auto_helper_android",
                "token" to ServiceConnectStatusLiveData.accessToken
            )
        }
    }
}
