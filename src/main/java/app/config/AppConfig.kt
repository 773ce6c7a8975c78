/*
 * Persists one app flag, whether notification permission was requested, in a private preferences
 * file that is opened lazily on first access.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import app.prefs.SharedPrefsHelper

object AppConfig {
    /**
     * Deferred, so AppContextHolder must hold a context before the first read or write.
     */
    private val prefsDelegate = lazy {
        AppContextHolder.appContext.getSharedPreferences("sp_app_config", Context.MODE_PRIVATE)
    }
    private val prefs: SharedPreferences by prefsDelegate

    var isNotificationPermissionRequested: Boolean
        get() = SharedPrefsHelper.getBoolean(prefs, "sp.key.has.request.notification.permission", false)
        set(value) = SharedPrefsHelper.putBoolean(prefs, "sp.key.has.request.notification.permission", value)
}
