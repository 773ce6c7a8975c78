/*
 * Callers set the ratios, the transparency and the cancelability before the dialog shows. onStart
 * then sizes the window from the screen's pixel size. A ratio of zero or less leaves that side
 * wrapping its content.
 */
package com.pelreza.escort_helper.common.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs: window size as a share of the screen, transparency and cancelability,
 * applied when the dialog starts.
 */
open class BaseDialogFragment : DialogFragment() {

    private var widthRatio = 0f
    private var heightRatio = 0f
    private var transparent = false

    fun setWidthRatio(ratio: Float) {
        widthRatio = ratio
    }

    fun setHeightRatio(ratio: Float) {
        heightRatio = ratio
    }

    fun setTransparent(value: Boolean) {
        transparent = value
    }

    fun setDialogCancelable(value: Boolean) {
        isCancelable = value
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val metrics = resources.displayMetrics
        // With widthRatio 0.76 on a 1080-pixel-wide screen, the width is 1080 × 0.76 = 820.8,
        // truncated to 820 pixels. No upper bound is applied to the ratio.
        window.setLayout(
            if (widthRatio > 0) (metrics.widthPixels * widthRatio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (heightRatio > 0) (metrics.heightPixels * heightRatio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (transparent) window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
