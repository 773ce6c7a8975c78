/*
 * A task starts at None, becomes Waiting when queued and Downloading after a successful reply,
 * then ends in Succeed, Failed or Stopped, where the state flow completes.
 */
package com.pelreza.escort_helper.download.entity

import java.io.EOFException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException

/**
 * Where a download stands.
 */
sealed class State {
    object None : State()
    object Waiting : State()
    object Downloading : State()
    object Stopped : State()
    object Succeed : State()

    /**
     * Holds the error caught in run. A plain IOException such as "HTTP 404" is not one of the
     * listed types, so it is not a device link failure.
     */
    class Failed(val throwable: Throwable?) : State() {

        /**
         * True when the link to the car broke off, also mid-file (the body ends early).
         */
        fun isDeviceConnectException(): Boolean = throwable is ConnectException ||
                throwable is SocketException || throwable is SocketTimeoutException ||
                throwable is NoRouteToHostException || throwable is EOFException || throwable is ProtocolException
    }
}
