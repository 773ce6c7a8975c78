/*
 * Models list rows: either a media item carrying mutable display flags, or a date header formatted
 * on each read.
 */
package com.pelreza.escort_helper.entity.local

import app.media.MediaEntity
import app.time.DateFormat
import app.time.TimeFormatter

sealed class MediaManageData {
    data class MediaManageEntity(val media: MediaEntity) : MediaManageData() {
        /**
         * Body properties stay out of the data class equals, hashCode and copy, so changing these
         * flags leaves equality unchanged.
         */
        var isShowInfo: Boolean = false
        var checked: Boolean = false
        var downloading: Boolean = false
    }

    data class DateTitleEntity(val dateLong: Long) : MediaManageData() {
        val formatDate: String
            get() {
                var formatted = "未知"
                try {
                    formatted = TimeFormatter.formatDate(dateLong, DateFormat.YYYY_MM_DD_MIDDLE_LINE)
                } catch (e: Exception) {
                    // keep the placeholder when the date cannot be formatted
                }
                return formatted
            }
    }
}
