/*
 * Holds an injected Context; reading appContext before setAppContext throws IllegalStateException.
 */
package app.config

import android.content.Context

object AppContextHolder {
    var context: Context? = null

    val appContext: Context
        get() = context ?: error("application context has not been injected")

    fun setAppContext(ctx: Context) {
        context = ctx
    }
}
