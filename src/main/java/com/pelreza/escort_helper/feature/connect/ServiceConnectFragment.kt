/*
 * Drives the service connect screen: it shows whether the service is connected, runs a looping
 * pulse animation on the connect background, and routes taps to connect or disconnect actions,
 * file management or the connection guide. onCreateView creates the binding. onViewCreated may
 * first ask for notification permission, then starts the pulse, binds the click listeners and
 * attaches the observers. The global status LiveData decides the connected or disconnected layout,
 * and the ViewModel state drives the loading overlay and toasts. onDestroyView cancels the pulse
 * job before it drops the binding.
 */
package com.pelreza.escort_helper.feature.connect

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.config.AppConfig
import app.session.ServiceConnectStatus
import app.session.ServiceConnectStatusLiveData
import app.ui.appendClickableText
import app.viewstate.UiState
import auth.ServiceAuthViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.pelreza.escort_helper.MainActivity
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.BaseFragment
import com.pelreza.escort_helper.download.DownloadNotificationHelper
import com.pelreza.escort_helper.feature.mediamanage.FileManageHomeFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import toast.ToastUtil
import ui.binding.ServiceConnectBinding

/**
 * 服务连接页（ServiceConnectFragment）：连接页 UI 与交互入口。
 *
 * 说明：
 * - UI：使用 ViewBinding（`ServiceConnectBinding`）。
 * - 交互：未连接时点击弹验证码；连接后展示已连接信息；入口按钮跳转文件管理/指南。
 * - 状态：监听 `ServiceConnectStatusLiveData`（展示）与 `ServiceAuthViewModel`（连接动作结果）。
 */
class ServiceConnectFragment : BaseFragment() {

    private val tag = "ServiceConnectFragment"

    /**
     * The owner producer returns this fragment, so the ViewModel is scoped to this fragment rather
     * than to its activity.
     */
    private val viewModel: ServiceAuthViewModel by viewModels(ownerProducer = { this@ServiceConnectFragment })

    private var _binding: ServiceConnectBinding? = null

    /**
     * Holds the pulse animation job, so onDestroyView can cancel it through setConnectJob(null).
     */
    private var connectJob: Job? = null

    private fun observeViewModels() {
        // UI 层观察：全局连接状态（是否已连接）+ 连接动作结果（loading / error）。
        ServiceConnectStatusLiveData.observe(viewLifecycleOwner) { status ->
            dispatchStatus(status)
        }
        // Only states for CONNECT_SERVICE_TASK, or the Idle state, affect the loading overlay and
        // toasts; states for other task codes are ignored.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state == null) return@observe

            if (state.code == ServiceAuthViewModel.CONNECT_SERVICE_TASK || state is UiState.Idle) {
                // Any state that is not pending hides the loading overlay, so a success or a
                // failure both clear it.
                if (state.isPending) {
                    (requireActivity() as? MainActivity)?.showLoading()
                } else {
                    (requireActivity() as? MainActivity)?.hideLoading()
                }
                // A Ready state is treated as a finished disconnect, because onConnectClick only
                // calls connectService() while already connected.
                if (state is UiState.Ready) {
                    ToastUtil.show("断开连接成功")
                }
                if (state is UiState.Failure) {
                    state.error?.message?.let { ToastUtil.show(it) }
                }
            }
        }
    }

    /**
     * 点击连接/已连接卡片：
     * - 已连接：交由 viewModel.connectService() 处理
     * - 未连接：弹出验证码对话框
     */
    private fun onConnectClick(view: View) {
        // Reads the connection flag from the global status when the tap happens, not from the
        // ViewModel state.
        val connected = ServiceConnectStatusLiveData.isConnected()
        if (connected) {
            viewModel.connectService()
        } else {
            VerificationCodeDialog.show(parentFragmentManager)
        }
    }

    /**
     * 点击文件管理入口：跳转文件管理首页。
     */
    private fun onFileManageClick(view: View) {
        FileManageHomeFragment.navigateToFileManage(navController)
    }

    /**
     * 点击“连接指南”入口：跳转连接指南页。
     */
    private fun onTipsClick(view: View) {
        ConnectTipsFragment.navigateToTips(navController)
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is only non-null
     * between those two calls.
     */
    private val binding: ServiceConnectBinding
        get() = _binding!!

    private fun bindClickListeners() {
        binding.flBgConnect.setOnClickListener { onConnectClick(it) }
        binding.btnEscortAlbum.setOnClickListener { onFileManageClick(it) }
        binding.btnRouteConnectTips.setOnClickListener { onTipsClick(it) }
    }

    /**
     * Passing null cancels the stored job if it is still active; passing a job replaces the
     * reference without cancelling the previous one.
     */
    private fun setConnectJob(job: Job?) {
        if (job == null) {
            if (connectJob?.isActive == true) connectJob?.cancel()
        }
        connectJob = job
    }

    /**
     * 启动连接区域背景的“脉动”动画：
     * - 放大后隐藏背景，缩回后重新显示，循环直至协程结束。
     */
    private fun startPulseAnimation() {

        /** 保存当前正在进行的动画实例 */
        var animator: ViewPropertyAnimator? = null

        /**
         * 隐藏背景层。
         */
        fun hide() {
            binding.ivConnectBackground.visibility = View.GONE
        }

        /**
         * 显示背景层：下一轮放大前恢复到可见状态。
         */
        fun show() {
            binding.ivConnectBackground.visibility = View.VISIBLE
        }

        // One cycle takes 3500 ms: a 1500 ms grow inside a 2000 ms wait, then a 500 ms shrink
        // inside a 1500 ms wait.
        val job = viewLifecycleOwner.lifecycleScope.launch {
            // The inner block is cancelled when the view drops below STARTED and runs again from
            // the grow step when it is started again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (this@launch.isActive) {
                    // 1) 放大背景，结束后隐藏
                    animator = binding.ivConnectBackground.animate()
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .setDuration(1500L)
                        .withEndAction {
                            hide()
                        }
                    animator?.start()
                    delay(2000L)

                    // 2) 缩回原尺寸，结束后显示
                    animator = binding.ivConnectBackground.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(500L)
                        .withEndAction {
                            show()
                        }
                    animator?.start()
                    delay(1500L)
                }
                animator?.cancel()
            }
        }
        // Cancels any running ViewPropertyAnimator when the job ends, so an end action does not
        // run after the job is cancelled in onDestroyView.
        job.invokeOnCompletion {
            animator?.cancel()
        }
        setConnectJob(job)

    }

    /**
     * 根据连接状态更新页面文案与可见性。
     *
     * @param status 当前连接状态（可空）
     */
    private fun updateConnectionUi(status: ServiceConnectStatus?) {
        // The visible state comes from isConnected(); the status parameter is used only for the
        // car id text.
        val connected = ServiceConnectStatusLiveData.isConnected()
        // 背景与前景的 activated 状态随连接状态切换
        binding.ivConnectBackground.isActivated = connected
        binding.ivConnectForeground.isActivated = connected

        binding.tvConnectHint.text = if (connected) "断开连接" else "前往连接"
        // 未连接
        binding.groupConnect.visibility = if (connected) View.INVISIBLE else View.VISIBLE
        // 已连接
        binding.groupConnected.visibility = if (connected) View.VISIBLE else View.INVISIBLE
        val carColor = ContextCompat.getColor(requireContext(), R.color.color_666666)
        binding.tvConnect.text = buildSpannedString {
            append("已连接\t\t")
            // A null status or a null carId leaves the clickable part empty, so the text shows
            // only the "已连接" prefix.
            appendClickableText(status?.carId ?: "", carColor)
        }
    }

    /**
     * 将“连接状态”交给 UI 更新。
     *
     * @param status 当前连接状态（可空）
     */
    private fun dispatchStatus(status: ServiceConnectStatus?) {
        updateConnectionUi(status)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshLayout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without the container, so the root is not attached to a parent here.
        _binding = ServiceConnectBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The job is cancelled before the binding is cleared, so the pulse loop never reads a null
        // binding.
        setConnectJob(null)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 若未申请过通知权限且尚未授权，则弹出底部权限申请弹窗
        if (!AppConfig.isNotificationPermissionRequested
            && !DownloadNotificationHelper.isGrantedPermissions()
        ) {
            // The requested flag is set to true whether the user declines the sheet, grants the
            // system permission or denies it, so the sheet is not shown again after any answer.
            BottomPermissionsDialog.show(requireActivity().supportFragmentManager) { isOk ->
                if (isOk) {
                    XXPermissions.with(this)
                        .permission("android.permission.POST_NOTIFICATIONS")
                        .request(object : OnPermissionCallback {

                            override fun onGranted(
                                permissions: MutableList<String?>,
                                all: Boolean
                            ) {
                                AppConfig.isNotificationPermissionRequested = true
                            }

                            override fun onDenied(
                                permissions: MutableList<String?>,
                                never: Boolean
                            ) {
                                AppConfig.isNotificationPermissionRequested = true
                            }
                        })
                } else {
                    AppConfig.isNotificationPermissionRequested = true
                }
            }
        }
        // The observers are attached last; LiveData sends its current value once the view is
        // started, which fills the connected or disconnected UI.
        startPulseAnimation()
        bindClickListeners()
        observeViewModels()
    }
}
