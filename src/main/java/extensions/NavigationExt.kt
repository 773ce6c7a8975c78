/*
 * Adds one navigation helper that puts slide animations on every forward move and on the matching
 * back move.
 */
package extensions

import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.navOptions
import com.pelreza.escort_helper.R

/**
 * Navigates forward to a destination or graph, sliding the new page in from the right.
 */
fun NavController.navigateTo(@IdRes destId: Int) {
    navigate(destId, null, navOptions {
        anim {
            enter = R.anim.slide_in_right
            exit = R.anim.slide_out_left
            // The pop animations run when this destination is later popped, so the page slides
            // back out to the right.
            popEnter = R.anim.slide_in_left
            popExit = R.anim.slide_out_right
        }
    })
}
