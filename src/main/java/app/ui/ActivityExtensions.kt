package app.ui

import android.app.Activity

/**
 * True while the activity is neither finishing nor destroyed.
 */
fun Activity.isActive(): Boolean = !isFinishing && !isDestroyed
