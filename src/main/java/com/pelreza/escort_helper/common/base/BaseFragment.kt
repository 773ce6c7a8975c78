/*
 * Gives screens a NavController, looked up anew on each access, and passes loading calls to the
 * hosting activity. When the host is not MainActivity or the fragment is detached, showLoading and
 * hideLoading do nothing.
 */
package com.pelreza.escort_helper.common.base

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.pelreza.escort_helper.MainActivity

/**
 * Base of the app's screens: navigation and the activity's loading dialog.
 */
open class BaseFragment : Fragment() {

    val navController: NavController
        get() = findNavController()

    fun showLoading() {
        (activity as? MainActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? MainActivity)?.hideLoading()
    }

    /**
     * Lays the page out again after a configuration change the activity handles itself.
     */
    open fun refreshLayout() {
        view?.requestLayout()
    }
}
