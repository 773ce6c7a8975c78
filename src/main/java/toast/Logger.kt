/*
 * Forwards tagged messages to android.util.Log at debug, info or error level.
 */
package toast

import android.util.Log

/**
 * The app's logging facade over android.util.Log: tag first, then the message.
 */
object Logger {

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * log writes at info level, the same as info.
     */
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    /**
     * A null message is logged as empty text, and the throwable is optional.
     */
    fun error(tag: String, msg: String?, tr: Throwable? = null) {
        Log.e(tag, msg.orEmpty(), tr)
    }
}
