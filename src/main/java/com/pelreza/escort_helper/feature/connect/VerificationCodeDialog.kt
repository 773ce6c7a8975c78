/*
 * Shows a dialog where the user enters a verification code and sends it to
 * ServiceAuthViewModel.startScan, either by tapping the auth button or automatically when the code
 * view reports completion. The dialog observes the view model's state: it toggles the activity's
 * loading indicator while pending, dismisses itself on Ready, and shows the error message both
 * inline and as a toast on Failure. The binding exists only between onCreateView and
 * onDestroyView, so getBinding is valid only in that window.
 */
package com.pelreza.escort_helper.feature.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import auth.ServiceAuthViewModel
import ui.binding.VerificationCodeDialogBinding
import com.pelreza.escort_helper.MainActivity
import com.pelreza.escort_helper.common.base.BaseDialogFragment
import com.pelreza.escort_helper.widget.VerificationCodeView
import toast.Logger
import toast.ToastUtil
import app.viewstate.UiState

class VerificationCodeDialog : BaseDialogFragment() {
    companion object {
        /**
         * Any dialog already registered under the same tag is removed in the same transaction that
         * adds the new one, so a repeated call replaces it rather than stacking a second copy.
         */
        fun show(fragmentManager: FragmentManager) {
            fragmentManager.beginTransaction().apply {
                (fragmentManager.findFragmentByTag("VerificationCodeDialog") as? VerificationCodeDialog)?.let {
                    remove(it)
                }
            }.let { transaction ->
                VerificationCodeDialog().show(transaction, "VerificationCodeDialog")
            }
        }
    }

    private var _binding: VerificationCodeDialogBinding? = null

    private val viewModel: ServiceAuthViewModel by viewModels()

    init {
        setWidthRatio(0.76f)
        setTransparent(true)
        // Because the dialog is not cancelable, in this code it closes only through btnClose or a
        // Ready state.
        setDialogCancelable(value = false)
    }

    private fun observeViewState() {
        viewModel.state.observe(this) { viewState ->
            if(viewState == null) return@observe
            Logger.log(
                "VerificationCodeDialog",
                "viewState: $viewState"
            )
            // States from other tasks are skipped, but Idle passes whatever its code, so Idle also
            // reaches the loading toggle below.
            if(viewState.code != ServiceAuthViewModel.CONNECT_SERVICE_TASK && viewState !is UiState.Idle) return@observe
            if (viewState.isPending) {
                (requireActivity() as? MainActivity)?.showLoading()
            } else {
                (requireActivity() as? MainActivity)?.hideLoading()
            }

            if(viewState is UiState.Ready) {
                getBinding().tvTips.visibility = View.INVISIBLE
                ToastUtil.show("连接成功")
                dismiss()
            }

            if (viewState is UiState.Failure) {
                getBinding().tvTips.visibility = View.VISIBLE
                getBinding().tvTips.text = viewState.error?.message
                viewState.error?.message?.let { ToastUtil.show(it) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VerificationCodeDialogBinding.inflate(layoutInflater)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 当视图被销毁时，清空绑定对象以避免内存泄漏
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().apply {
            btnClose.setOnClickListener { dismiss() }
            btnAuth.setOnClickListener {
                // The button checks that the input is complete, while the completion listener
                // below submits directly.
                if (getBinding().vcvAuth.isInputCompleted) {
                    viewModel.startScan(getBinding().vcvAuth.result)
                } else {
                    ToastUtil.show("请输入完整验证码")
                }
            }
            vcvAuth.setOnCodeFinishedListener(object : VerificationCodeView.OnCodeFinishListener {
                override fun onComplete(view: View?, content: String?) {
                    // A null content returns early without calling startScan.
                    viewModel.startScan(content ?: return)
                }

                override fun onTextChange(view: View?, content: String?) {}
            })
        }

        observeViewState()
    }

    private fun getBinding(): VerificationCodeDialogBinding {
        // This throws a NullPointerException if called while no view exists, such as before
        // onCreateView or after onDestroyView.
        return _binding!!
    }
}
