/*
 * Registers a receiver on an activity through ContextCompat.
 */
package util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Registers a receiver for the app's own broadcasts; undo it with unregisterReceiver.
 */
fun Activity.registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
    // RECEIVER_NOT_EXPORTED means broadcasts from other apps do not reach this receiver.
    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
}
