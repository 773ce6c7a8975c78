/*
 * An RxJava observer for Observable, Single and Completable that ignores subscriptions, values and
 * completion and acts only on errors. Every error is logged. An ApiException with code -1 shows
 * its message as a toast. Code 101, and any ConnectException or HttpException, run the disconnect
 * handling. All other errors are only logged. When silent is set, logging still happens, but there
 * is no toast and no disconnect handling.
 */
package app.viewstate

import app.session.ServiceConnectStatusLiveData
import com.pelreza.escort_helper.common.okhttp.ApiException
import io.reactivex.CompletableObserver
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import toast.Logger
import toast.ToastUtil
import java.net.ConnectException

class ErrorSubscriber private constructor(val silent: Boolean) : Observer<Any>,
    SingleObserver<Any>, CompletableObserver {
    companion object {
        fun create(silent: Boolean = false): ErrorSubscriber {
            return ErrorSubscriber(silent)
        }
    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        Logger.error("MySubscriber", e.message, e)
        when (e) {
            is ApiException -> {
                when (e.errorCode) {
                    -1 -> {
                        if (!silent) showToast(e.message ?: "")
                    }
                    101 -> {
                        if (!silent) onServiceDisconnected()
                    }
                }
            }
            is ConnectException, is HttpException -> {
                if (!silent)
                    onServiceDisconnected()
            }
        }
    }

    /**
     * Shows a fixed toast, then clears ServiceConnectStatusLiveData, whose token HeaderInterceptor
     * sends on later requests.
     */
    open fun onServiceDisconnected() {
        showToast("服务已断开")
        ServiceConnectStatusLiveData.clear()
    }

    open fun showToast(text: String) {
        ToastUtil.show(text)
    }

    override fun onSuccess(t: Any) {
    }

    override fun onNext(t: Any) {
    }
}
