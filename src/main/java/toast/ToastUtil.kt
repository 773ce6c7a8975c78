/*
 * Shows toasts from any thread by posting to the main looper. Each new toast cancels the previous
 * one, so only the latest message stays visible.
 */
package toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.config.AppContextHolder
import java.util.LinkedList

object ToastUtil {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pending = LinkedList<Any>()
    /**
     * Read and written only inside posted tasks, so it is accessed on the main thread.
     */
    private var currentToast: Toast? = null

    private fun showNow(message: String, isLong: Boolean) {
        // 先取消上一个 toast
        currentToast?.cancel()

        val toast = Toast.makeText(
            context(),
            message,
            if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        )
        toast.show()
        currentToast = toast
    }

    /**
     * 在主线程中显示Toast
     */
    private fun showOnMain(message: String, isLong: Boolean) {
        // Posts even when already on the main thread, so the toast appears on a later loop pass.
        mainHandler.post { showNow(message, isLong) }
    }

    /**
     * Uses the application context, so callers never have to supply one.
     */
    private fun context(): Context = AppContextHolder.appContext

    /**
     * 显示Toast
     *
     * @param message 要显示的消息
     * @param isLong  是否显示长时Toast
     */
    fun show(message: String, isLong: Boolean = false) {
        showOnMain(message, isLong)
    }
}
