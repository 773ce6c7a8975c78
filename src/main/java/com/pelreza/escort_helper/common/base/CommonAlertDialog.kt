/*
 * Builder writes the texts, string resources and callbacks straight into one dialog instance's
 * private fields before show. onCreateView then binds them to the inflated layout. A null or empty
 * title or content hides that line, and each button runs its callback, if one was set.
 */
package com.pelreza.escort_helper.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import ui.binding.CommonAlertDialogBinding

/**
 * The app's confirmation dialog: a title, a content text and a cancel and a confirm button, each
 * closing the dialog after its action. Built through Builder.
 */
class CommonAlertDialog : BaseDialogFragment() {

    /**
     * These fields are filled only by Builder and are read once, when the view is created.
     */
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeRes = 0
    private var positiveRes = 0
    private var onNegative: (() -> Unit)? = null
    private var onPositive: (() -> Unit)? = null

    /**
     * Every instance is 76% of the screen wide with a transparent window, so only the layout's own
     * background shows.
     */
    init {
        setWidthRatio(0.76f)
        setTransparent(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CommonAlertDialogBinding.inflate(inflater, container, false)
        binding.tvTitle.text = title
        binding.tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvContent.text = content
        binding.tvContent.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A button given only a string resource shows that string.
        binding.btnCancel.text = negativeText ?: negativeRes.takeIf { it != 0 }?.let { getString(it) }
        // Explicit text wins over a resource. With text null and textRes 0 the button gets null
        // text, and with text "OK" any textRes is ignored.
        binding.btnConfirm.text = positiveText ?: positiveRes.takeIf { it != 0 }?.let { getString(it) }
        // A null callback only dismisses. A callback runs before dismiss, so it still sees the
        // dialog attached.
        binding.btnCancel.setOnClickListener {
            onNegative?.invoke()
            dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            onPositive?.invoke()
            dismiss()
        }
        return binding.root
    }

    class Builder(private val fragmentManager: FragmentManager) {
        /**
         * One dialog per Builder. Every setter changes this same instance, and show returns it.
         */
        private val dialog = CommonAlertDialog()

        fun setCancelable(cancelable: Boolean) = apply { dialog.setDialogCancelable(cancelable) }

        fun setTitle(title: CharSequence?) = apply { dialog.title = title }

        fun setContent(content: CharSequence?) = apply { dialog.content = content }

        fun setNegativeButton(text: CharSequence? = null, @StringRes textRes: Int = 0, onClick: (() -> Unit)? = null) = apply {
            dialog.negativeText = text
            dialog.negativeRes = textRes
            dialog.onNegative = onClick
        }

        fun setPositiveButton(text: CharSequence? = null, @StringRes textRes: Int = 0, onClick: (() -> Unit)? = null) = apply {
            dialog.positiveText = text
            dialog.positiveRes = textRes
            dialog.onPositive = onClick
        }

        fun show(): CommonAlertDialog {
            // Every instance is shown under this same fixed fragment tag.
            dialog.show(fragmentManager, "CommonAlertDialog")
            return dialog
        }
    }
}
