/*
 * Declares the Retrofit endpoints relative to the base URL given to ApiClient.createService.
 * JsonConverterFactory decodes Single results: it unwraps the response envelope and fails with
 * ApiException on a non-zero code. List parameters are sent as JSON array bodies.
 */
package app.network

import com.pelreza.escort_helper.entity.remote.req.LoginReq
import com.pelreza.escort_helper.entity.remote.resp.LoginResp
import com.pelreza.escort_helper.entity.remote.resp.MediaCountResp
import com.pelreza.escort_helper.entity.remote.resp.OperationMediaResp
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @POST("escort/app/login")
    fun login(@Body req: LoginReq): Single<LoginResp>

    /**
     * Completable gives Retrofit a Void body type, which its built-in converter handles, so the
     * envelope code of this response is not checked.
     */
    @POST("escort/app/logout")
    fun logout(): Completable

    @GET("escort/media/list")
    fun listMedia(
        @Query("type") type: Int,
        @Query("lastId") lastId: String,
        @Query("size") size: Int,
        @Query("lockState") lockStatus: Int
    ): Single<List<RemoteMediaEntity>>

    @GET("escort/media/list/quantity")
    fun fetchMediaCount(@Query("type") type: Int, @Query("lockState") lockStatus: Int): Single<MediaCountResp>

    @POST("escort/media/delete/v2")
    fun deleteMedia(@Body ids: List<String>): Single<OperationMediaResp>

    /**
     * The status goes out as the lock query parameter and the ids as the JSON body.
     */
    @POST("escort/media/state")
    fun updateMediaState(
        @Query("lock") status: Int,
        @Body ids: List<String>
    ): Single<OperationMediaResp>
}
