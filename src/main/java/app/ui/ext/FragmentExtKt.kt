/*
 * Fragment helpers that pass notch height and status-bar display to ImmersionBar; showStatusBar
 * does nothing when the fragment has no activity.
 */
package app.ui.ext

import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

val Fragment.notchHeight: Int
    get() = ImmersionBar.getNotchHeight(this)

fun Fragment.showStatusBar() {
    this.activity?.let {
        ImmersionBar.showStatusBar(it.window)
    }
}
