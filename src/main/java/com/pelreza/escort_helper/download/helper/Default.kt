/*
 * Each path is a getter, so its value is looked up anew on every read rather than fixed once when
 * the object loads.
 */
package com.pelreza.escort_helper.download.helper

import app.config.AppContextHolder
import app.media2.MediaCacheManager

/**
 * Where downloads are kept until they are saved to the gallery.
 */
object Default {
    val DEFAULT_SAVE_PATH: String
        get() = AppContextHolder.appContext.filesDir.absolutePath

    val DOWNLOAD_PICTURE_PATH: String
        get() = MediaCacheManager.deviceImageDir

    val DOWNLOAD_VIDEO_PATH: String
        get() = MediaCacheManager.deviceVideoDir
}
