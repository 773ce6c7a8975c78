package com.pelreza.escort_helper.download.entity

import app.media.MediaEntity
import java.io.Serializable

/**
 * A download the service is asked for: the media on the car and the name to save it under.
 */
data class DownloadTask(val media: MediaEntity, val saveName: String) : Serializable
