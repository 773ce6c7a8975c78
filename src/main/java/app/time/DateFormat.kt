/*
 * Each entry carries one fixed date pattern string.
 */
package app.time

/**
 * Date patterns for TimeFormatter.formatDate, named after their pattern.
 */
enum class DateFormat(val pattern: String) {
    HH_MM_SS("HH:mm:ss"),
    MM_DD("MM-dd"),
    /**
     * Uses 12-hour hh with the a marker, unlike the 24-hour HH entries.
     */
    A_HH_MM("a hh:mm"),
    YYYY_MM_DD_MIDDLE_LINE("yyyy-MM-dd"),
    STANDARD_YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss")
}
