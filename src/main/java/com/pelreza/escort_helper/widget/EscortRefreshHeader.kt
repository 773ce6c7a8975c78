/*
 * A pull-to-refresh header that inflates its own layout into itself and plays a Lottie animation
 * from the start of a refresh until it finishes.
 */
package com.pelreza.escort_helper.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import ui.binding.EscortRefreshHeaderBinding

/**
 * The lists' pull-to-refresh header: the app's animation plays while a refresh runs.
 */
class EscortRefreshHeader(context: Context, attrs: AttributeSet?) : SimpleComponent(context, attrs, 0), RefreshHeader {

    /**
     * Attached to this view at construction, so the header content exists before the refresh
     * layout measures it.
     */
    private val binding = EscortRefreshHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        binding.lottieView.playAnimation()
    }

    /**
     * The animation is stopped before the parent's onFinish runs, and the parent's return value is
     * passed back unchanged.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        binding.lottieView.cancelAnimation()
        return super.onFinish(refreshLayout, success)
    }
}
