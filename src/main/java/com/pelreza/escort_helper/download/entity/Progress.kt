package com.pelreza.escort_helper.download.entity

/**
 * Bytes downloaded of the total; a chunked response has no known total.
 */
data class Progress(val downloadSize: Long = 0, val totalSize: Long = 0, val isChunked: Boolean = false) {

    /**
     * 0 to 100; 0 while the total is unknown.
     */
    fun percent(): Double =
        if (isChunked || totalSize <= 0) 0.0 else downloadSize * 100.0 / totalSize
}
