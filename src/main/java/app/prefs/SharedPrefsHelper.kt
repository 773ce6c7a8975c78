/*
 * Thin wrappers over SharedPreferences booleans; writes use commit, which saves synchronously and
 * blocks the caller.
 */
package app.prefs

import android.content.SharedPreferences

object SharedPrefsHelper {
    fun getBoolean(sp: SharedPreferences, key: String, defValue: Boolean): Boolean {
        return sp.getBoolean(key, defValue)
    }

    fun putBoolean(sp: SharedPreferences, key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).commit()
    }
}
