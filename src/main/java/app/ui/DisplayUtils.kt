/*
 * Reads display data from the given context on each call and caches nothing.
 */
package app.ui

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display

/**
 * Screen facts: the display a context shows on, and the screen size in px.
 */
object DisplayUtils {

    /**
     * Always asks for the default display, and returns null if DisplayManager is unavailable.
     */
    fun getDisplay(context: Context): Display? =
        context.getSystemService(DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)

    /**
     * JvmStatic lets Java callers skip INSTANCE.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
