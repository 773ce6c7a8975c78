/*
 * Shows a non-cancelable message dialog that explains why a file download failed. show replaces
 * any dialog under the "FileDownloadErrorDialog" tag with a new instance and passes the error code
 * in its arguments bundle. onViewCreated reads that code back to pick the message, and the close
 * button dismisses the dialog.
 */
package com.pelreza.escort_helper.feature.preview.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.common.base.BaseDialogFragment
import ui.binding.FileDownloadErrorDialogBinding

class FileDownloadErrorDialog : BaseDialogFragment() {

    private lateinit var mBinding: FileDownloadErrorDialogBinding

    /**
     * Size, cancel and transparency settings are applied in the initializer, so they are in place
     * before any lifecycle callback runs.
     */
    init {
        setWidthRatio(0.76f)
        setHeightRatio(0.4f)
        setDialogCancelable(false)
        setTransparent(true)
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FileDownloadErrorDialogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments give null, which falls to the default retry-later text, as does any
        // code other than 1 or 2; for example, 2 shows the bad-network text and 1 the low-memory
        // text.
        val errorType = arguments?.getInt("key.error.type")
        mBinding.tvErrorMsg.text =
            when (errorType) {
                2 -> {
                    getString(R.string.str_download_failed_cause_by_bad_network)
                }
                1 -> {
                    getString(R.string.str_download_failed_cause_by_low_memory)
                }
                else -> {
                    getString(R.string.str_download_failed_retry_later)
                }
            }

        mBinding.btnClose.setOnClickListener { v -> onCloseClick(v) }
    }

    companion object {
        fun show(fm: FragmentManager, errorType: Int) {
            val ft = fm.beginTransaction()
            val f = fm.findFragmentByTag("FileDownloadErrorDialog")
            // Removing the old instance in the same transaction as the add keeps only one error
            // dialog under the tag.
            if (f is FileDownloadErrorDialog) {
                ft.remove(f)
            }
            val dialog = FileDownloadErrorDialog()
            val arg = Bundle()
            arg.putInt("key.error.type", errorType)
            dialog.arguments = arg
            ft.add(dialog, "FileDownloadErrorDialog")
            // Unlike commitAllowingStateLoss, plain commit throws if the host has already saved
            // its state.
            ft.commit()
        }
    }
}
