package com.pelreza.escort_helper.download.utils

import android.os.StatFs

/**
 * Bytes free for the app on the file system that holds path.
 */
fun getAvailableSizeCompat(path: String): Long = StatFs(path).availableBytes
