/*
 * Shows a non-cancelable progress dialog while a download runs, fed by
 * DefaultTaskManager.remainTimeFlow. Once the view exists, each emission sets the progress bar and
 * the formatted remaining-time text, and the collection runs in the fragment's lifecycleScope. The
 * background-download button closes the dialog only when notification permission is granted. show
 * replaces any instance under the "FileDownloadingDialog" tag, and the companion dismiss removes
 * it.
 */
package com.pelreza.escort_helper.feature.preview.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.BaseDialogFragment
import com.pelreza.escort_helper.download.DownloadNotificationHelper
import com.pelreza.escort_helper.download.core.DefaultTaskManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import toast.ToastUtil
import ui.binding.FileDownloadingDialogBinding

class FileDownloadingDialog : BaseDialogFragment() {

    private lateinit var mBinding: FileDownloadingDialogBinding

    init {
        setWidthRatio(0.76f)
        setHeightRatio(0.4f)
        setDialogCancelable(false)
        setTransparent(true)
    }

    private fun onPermissionButtonClick(v: View) {
        // 检查是否有权限。
        if (DownloadNotificationHelper.isGrantedPermissions()) {
            dismiss()
        } else {
            // Without the permission the dialog stays open and only a toast appears.
            ToastUtil.show("此功能需开启通知权限后重启App使用")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FileDownloadingDialogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.btnBackgroundDownload.setOnClickListener { v -> onPermissionButtonClick(v) }
        // Collection is tied to lifecycleScope, so updates stop once the fragment is destroyed.
        DefaultTaskManager.remainTimeFlow.onEach {
            mBinding.progressBar.progress = it.progress
            mBinding.tvRemainTime.text = getString(R.string.fmt_predict_remain_time, it.remainTimeStr)
        }.launchIn(lifecycleScope)
    }


    companion object {
        /**
         * If no FileDownloadingDialog is under the tag, this commits an empty transaction and
         * changes nothing.
         */
        fun dismiss(fm: FragmentManager) {
            val ft = fm.beginTransaction()
            val f = fm.findFragmentByTag("FileDownloadingDialog")
            if (f is FileDownloadingDialog) {
                ft.remove(f)
            }
            // commitAllowingStateLoss lets the dismissal go through even after the host has saved
            // its state, where show's plain commit would throw; the removal can then be lost when
            // that state is restored.
            ft.commitAllowingStateLoss()
        }

        fun show(fm: FragmentManager) {
            val ft = fm.beginTransaction()
            val f = fm.findFragmentByTag("FileDownloadingDialog")
            if (f is FileDownloadingDialog) {
                ft.remove(f)
            }
            ft.add(FileDownloadingDialog(), "FileDownloadingDialog")
            ft.commit()
        }
    }

}
