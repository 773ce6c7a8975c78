/*
 * Wraps one service built for a given base URL. Successful logins and logouts also update the
 * shared connection status.
 */
package media.agent

import app.network.ApiClient
import app.session.ServiceConnectStatus
import app.session.ServiceConnectStatusLiveData
import com.pelreza.escort_helper.entity.remote.req.LoginReq
import com.pelreza.escort_helper.entity.remote.resp.LoginResp
import com.pelreza.escort_helper.entity.remote.resp.MediaCountResp
import com.pelreza.escort_helper.entity.remote.resp.RemoteMediaEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The car's HTTP service at baseUrl. A login with a token makes the app connected to it; a logout
 * disconnects.
 */
class RemoteMediaApi(baseUrl: String) {

    private val service = ApiClient.createService(baseUrl)

    /**
     * Only a non-blank token marks the app as connected. The status takes the URL from the
     * request, not the one this API was built with, together with the token and the car id.
     */
    fun login(req: LoginReq): Single<LoginResp> = service.login(req).doOnSuccess { resp ->
        if (!resp.token.isNullOrBlank()) {
            ServiceConnectStatusLiveData.setStatus(ServiceConnectStatus(req.baseUrl, resp.token, resp.carId))
        }
    }

    /**
     * The status is cleared only when logout completes; a failed logout leaves the app connected.
     */
    fun logout(): Completable = service.logout().doOnComplete { ServiceConnectStatusLiveData.clear() }

    /**
     * Pages are keyed by the last id seen. The service takes lastId before size, unlike this
     * method.
     */
    fun fetchMediaPage(type: Int, lockState: Int, size: Int, lastId: String): Single<List<RemoteMediaEntity>> =
        service.listMedia(type, lastId, size, lockState)

    fun fetchMediaCount(type: Int, lockState: Int): Single<MediaCountResp> = service.fetchMediaCount(type, lockState)
}
