/*
 * Connects to a remote service found by NSD scanning. startScan runs the scan as a channel flow,
 * checks each resolved service by logging in with the given code, and ends with the first one that
 * passes. The flow's start, end and failure are mapped onto UiState for CONNECT_SERVICE_TASK.
 * connectService logs out of an already connected service and reports Pending, Ready, then Idle. A
 * single scan job is held in job, and onCleared cancels it and stops the scanner.
 */
package auth

import android.net.nsd.NsdServiceInfo
import androidx.lifecycle.viewModelScope
import app.config.AppContextHolder
import app.discovery.NsdScanHelper
import app.discovery.buildUrl
import app.session.ServiceConnectStatusLiveData
import app.viewstate.BaseViewModel
import app.viewstate.ErrorSubscriber
import app.viewstate.UiState
import com.pelreza.escort_helper.common.base.ViewStateError
import com.pelreza.escort_helper.common.okhttp.ApiException
import com.pelreza.escort_helper.entity.remote.req.LoginReq
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import media.agent.RemoteMediaApi
import toast.Logger
import java.util.concurrent.CountDownLatch

class ServiceAuthViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "ServiceAuthViewModel"
        /**
         * Task id attached to every UiState and ViewStateError here, so observers can tell which
         * operation a state belongs to.
         */
        const val CONNECT_SERVICE_TASK = 101
    }

    /**
     * Built on first use, with the application context.
     */
    private val scanHelper by lazy { NsdScanHelper(AppContextHolder.appContext) }
    private var job: Job? = null

    /**
     * Cancels the current job only when given null and the job is still active; a non-null newJob
     * just overwrites the reference, so startScan cancels the old job itself first.
     */
    private fun replaceJob(newJob: Job?) {
        if (newJob == null && job?.isActive == true) {
            job?.cancel()
        }
        job = newJob
    }

    override fun onCleared() {
        super.onCleared()
        replaceJob(null)
        scanHelper.stopScan()
    }

    /**
     * Does nothing when no service is connected.
     */
    fun connectService(){
        if(ServiceConnectStatusLiveData.isConnected()){
            // 已连接时先登出
            val baseUrl = ServiceConnectStatusLiveData.baseUrl
            RemoteMediaApi(baseUrl).logout()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    state.value = UiState.Pending(CONNECT_SERVICE_TASK)
                }.doOnComplete {
                    state.value = UiState.Ready(CONNECT_SERVICE_TASK)
                }.doFinally {
                    // doFinally runs after completion or error, so the state always ends at Idle;
                    // on error Ready is skipped.
                    state.value = UiState.Idle // 请求结束后，恢复状态
                }.subscribe(ErrorSubscriber.create())
        }
    }

    fun startScan(code: String) {
        job?.cancel()
        replaceJob(channelFlow {
            scanHelper.startScan()
            // Holds the message from the latest probe, shared by all callbacks, so onTick can
            // report why the last check failed.
            var errorMessage: String = ""
            val scanCallback = object : NsdScanHelper.ScanListener {

                override fun onResolved(serviceInfo: NsdServiceInfo) {
                    // 在后台调度器中检查Service
                    viewModelScope.launch(Dispatchers.IO) {
                        val checked = probeService(code, serviceInfo)
                        errorMessage = checked.second
                        // 如果通过了Service检查，则发送该条消息并关闭通道
                        if (checked.first) {
                            // trySend does not suspend; closing after the first passing service
                            // ends the flow normally, so onCompletion sets Ready.
                            trySend(serviceInfo)
                            close()
                        }
                    }
                }

                override fun onTick() {
                    val errorMsg = if (errorMessage.isBlank()) "未扫描到车机服务" else errorMessage
                    // Closing with an error ends the flow exceptionally: onCompletion first sets
                    // Idle, then catch sets Failure, which is the final state.
                    close(ViewStateError(CONNECT_SERVICE_TASK, errorMsg))
                }

                override fun onError(errorCode: Int, e: Exception) {
                    // 扫描出错
                    close(ViewStateError(CONNECT_SERVICE_TASK, e.message ?: "扫描出错", e))
                }
            }
            scanHelper.addListener(scanCallback)
            // Keeps the producer alive until a callback closes the channel or the job is
            // cancelled, then detaches the listener.
            awaitClose {
                scanHelper.removeListener(scanCallback)
            }
        }.flowOn(Dispatchers.IO).onStart {
            // 开始时，设置状态为进行中
            state.value = UiState.Pending(CONNECT_SERVICE_TASK)
        }.onCompletion { exception ->
            // 正常结束时通知状态就绪
            if (exception == null) {
                // Set only on normal completion; stopScan and Idle below run for every outcome,
                // including cancellation.
                state.value = UiState.Ready(CONNECT_SERVICE_TASK)
            }
            scanHelper.stopScan()
            // 完成时，恢复状态
            state.value = UiState.Idle
        }.catch { e ->
            // 异常时，切换状态为失败
            state.value = UiState.Failure(CONNECT_SERVICE_TASK, e)
        }.launchIn(viewModelScope))
    }
    /**
     * 对指定的远端Server进行鉴权
     *
     * @param info NSD扫描到的服务
     * @return 返回结果的第一个值为鉴权结果，第二个元素为错误信息
     */
    @Synchronized
    private fun probeService(code: String, info: NsdServiceInfo?): Pair<Boolean, String> {
        val baseUrl = info?.buildUrl()
        if (baseUrl.isNullOrBlank()) {
            // An empty message makes onTick fall back to its default text.
            return Pair(false, "")
        }
        // Turns the asynchronous login into a blocking call; the success path and the error path
        // each count down once.
        val countDown = CountDownLatch(1)
        var success = false
        var errorMessage = ""
        RemoteMediaApi(baseUrl).login(LoginReq(code, baseUrl))
            .doOnSuccess{
                // A login counts as passed only when it returns a non-blank token.
                success = !(it.token.isNullOrBlank())
                countDown.countDown()
            }.doOnError{
                // Only an ApiException with errorCode -1 provides a message to show; other errors
                // leave it empty.
                if(it is ApiException && it.errorCode == -1){
                    it.message?.let { message -> errorMessage = message }
                }
                success = false
                countDown.countDown()
            }.subscribeOn(Schedulers.io()).subscribe(ErrorSubscriber.create(true))
        // Blocks the calling thread until login finishes, with no timeout.
        countDown.await()
        Logger.log(TAG, "checkService[$success], info[$baseUrl]: $info")
        return Pair(success, errorMessage)
    }

}
