/*
 * Builds clickable spans and appends text carrying one to a SpannableStringBuilder.
 */
package app.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

fun createClickableSpan(
    color: Int?,
    underline: Boolean,
    onClick: (View) -> Unit
): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick.invoke(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            // A null color falls back to the paint's link color.
            ds.color = color ?: ds.linkColor
            ds.isUnderlineText = underline
        }
    }
}

fun SpannableStringBuilder.appendClickableText (
    sequence: CharSequence?,
    color: Int? = null,
    underline: Boolean = false,
    onClick: (View) -> Unit = {}
): SpannableStringBuilder {
    val span = createClickableSpan(color, underline, onClick)
    // Start is taken before appending so the span covers exactly the new text; for example, length
    // 5 plus "abc" spans 5 to 8.
    val start = length
    append(sequence)
    setSpan(span, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}
