/*
 * Shows a bottom sheet that the user cannot dismiss except through its buttons, and passes their
 * choice to a caller's callback as a Boolean. The companion show removes any sheet already shown
 * under the same tag, shows a new one and listens for its fragment result. The close and confirm
 * buttons each post that result under a shared request key and then dismiss the sheet. Back
 * presses and outside touches are disabled in onStart, so the buttons are the only way out.
 */
package com.pelreza.escort_helper.feature.connect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelreza.escort_helper.R
import ui.binding.BottomPermissionsDialogBinding

class BottomPermissionsDialog : BottomSheetDialogFragment() {
    companion object {
        fun show(fragmentManager: FragmentManager, callback: (ok: Boolean) -> Unit) {
            val transaction = fragmentManager.beginTransaction()

            // The old instance is removed in the same transaction that adds the new one, so at
            // most one sheet exists under this tag.
            val handle = fragmentManager.findFragmentByTag("BottomPermissionsDialog")
            if (handle is BottomPermissionsDialog) {
                transaction.remove(handle)
            }

            BottomPermissionsDialog()
                .also {
                    it.show(transaction, "BottomPermissionsDialog")
                    it.setFragmentResultListener("key_request") { _, bundle ->
                        val result = bundle.getBoolean("key_result", false)
                        callback(result)
                    }
                }
        }
    }

    private var _binding: BottomPermissionsDialogBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: BottomPermissionsDialogBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.DefaultBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomPermissionsDialogBinding.inflate(inflater)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so the binding does not hold the destroyed view.
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            it.setCanceledOnTouchOutside(false)
            // This is inside let, so it is set only when the dialog exists.
            isCancelable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnClose.setOnClickListener { onCancelClick() }
        binding.btnConfirm.setOnClickListener { onConfirmClick() }
    }

    private fun onCancelClick() {
        // Posted before dismiss so the listener registered in show receives it.
        setFragmentResult("key_request", bundleOf("key_result" to false))

        dismiss()
    }

    private fun onConfirmClick() {
        setFragmentResult("key_request", bundleOf("key_result" to true))

        dismiss()
    }
}
