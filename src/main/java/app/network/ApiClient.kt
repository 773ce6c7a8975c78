/*
 * Builds and caches Retrofit ApiService instances, one per base URL, and all of them share a
 * single lazily built OkHttpClient. Each request passes through HeaderInterceptor and then a
 * body-level logger that writes to the app Logger. Calls subscribe on the RxJava io scheduler, and
 * bodies are converted by JsonConverterFactory.
 */
package app.network

import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import toast.Logger
import java.util.concurrent.TimeUnit

object ApiClient {

    private class HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.debug("OkHttpLogger", message)
        }
    }

    private val httpClient: OkHttpClient by lazy {
        val logger = HttpLoggingInterceptor(HttpLogger())
        // BODY logs headers and full bodies. This logger is added after HeaderInterceptor, so the
        // request it logs already carries the added headers.
        logger.level = HttpLoggingInterceptor.Level.BODY
        OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(logger)
            .connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
            .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Keyed by the exact base URL string and touched only inside the synchronized createService.
     */
    private val clients = mutableMapOf<String, ApiService>()

    /**
     * Synchronized so that two threads asking for the same URL get one cached service instead of
     * each building their own.
     */
    @Synchronized
    fun createService(baseUrl: String): ApiService {
        return clients[baseUrl] ?: Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(JsonConverterFactory.createDefault())
            .build()
            .create(ApiService::class.java)
            .also { service ->
                clients[baseUrl] = service
            }
    }
}
