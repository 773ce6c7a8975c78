/*
 * Starts the main activity under Robolectric and checks that start-up recorded the application
 * context and the top activity. It then checks that showLoading and hideLoading open and close a
 * dialog.
 */
package com.pelreza.escort_helper

import android.os.Looper
import app.config.AppContextHolder
import app.session.ActivityTracker
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startShowsConnectPageAndLoadingDialog() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling the main looper runs posted start-up work before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(activity.application, AppContextHolder.appContext)
        assertSame(activity, ActivityTracker.topActivity)
        activity.showLoading()
        // The latest dialog is the one showLoading opened, so hideLoading must close that same
        // instance.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        activity.hideLoading()
        assertFalse(dialog.isShowing)
    }
}
