package app.channel

import com.pelreza.escort_helper.download.entity.Progress
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.SendChannel

/**
 * Takes a query for a downloader's progress and completes it with the progress at that moment.
 */
typealias ScanChannel = SendChannel<CompletableDeferred<Progress>>
