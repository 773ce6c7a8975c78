/*
 * Turns millisecond counts into minute-second text, localized hour-minute-second text, and
 * formatted dates.
 */
package app.time

import android.content.Context
import com.pelreza.escort_helper.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeFormatter {
    fun formatElapsedMinutes(milliSeconds: Long): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds)
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        // Minutes are not capped at 60: 3,725,000 ms gives "62 min 05 s".
        return String.format("%02d min %02d s", minutes, remainingSeconds)
    }

    fun formatDuration(context: Context, milliSeconds: Long): String {
        val seconds = milliSeconds / 1000

        val h = seconds / 3600
        val m = seconds / 60 % 60
        // Seconds left after whole hours and minutes: 3,725,000 ms gives h=1, m=2, s=5.
        val s = seconds - h * 3600 - m * 60
        return context.getString(R.string.fmt_time_h_m_s, h, m, s)
    }

    fun formatDate(time: Long, dateFormat: DateFormat): String {
        // A new formatter is built on each call with the device locale.
        val sdf = SimpleDateFormat(dateFormat.pattern, Locale.getDefault())
        return sdf.format(time)
    }
}
