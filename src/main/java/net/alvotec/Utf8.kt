@file:JvmName("Utf8")

package net.alvotec

/**
 * Returns the number of bytes used to encode this string in UTF-8.
 *
 * @param beginIndex specifies the index of the first character to count.
 * @param endIndex specifies the index just beyond the last character to count.
 */
fun String.utf8Size(
    beginIndex: Int = 0,
    endIndex: Int = length
): Long {

    require(beginIndex >= 0) { "beginIndex < 0: $beginIndex" }
    require(endIndex >= beginIndex) { "endIndex < beginIndex: $endIndex < $beginIndex" }
    require(endIndex <= length) { "endIndex > string.length: $endIndex > $length" }

    var result = 0L
    var i = beginIndex
    while (i < endIndex) {
        val c = this[i]

        when {
            c.toInt() < 0x80 -> {
                result++
                i++
            }
            c.toInt() < 0x800 -> {
                result += 2
                i++
            }
            // Remaining chars outside the surrogate range need three bytes, e.g. '€' (U+20AC).
            c.toInt() < 0xd800 || c.toInt() > 0xdfff -> {
                result += 3
                i++
            }
            else -> {
                // A high surrogate with no following char before endIndex is paired with 0 and so
                // counts as unpaired.
                val low = (if (i + 1 < endIndex) this[i + 1].toInt() else 0)
                // An unpaired surrogate counts as one byte. A valid pair counts four bytes for two
                // chars.
                if (c.toInt() > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                    result++
                    i++
                } else {
                    result += 4
                    i += 2
                }
            }
        }
    }
    return result
}
