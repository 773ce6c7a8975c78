package net.alvotec

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

class SocketAsyncTimeout(private val socket: Socket) : AsyncTimeout() {
    /**
     * A SocketTimeoutException lets callers catching that type recognise the timeout.
     */
    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    /**
     * Closing the socket makes blocked reads and writes on it fail, ending the timed-out
     * operation.
     */
    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            SocketLog.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // Only the Android getsockname assertion is tolerated; any other AssertionError
            // propagates.
            if (SocketErrors.isAndroidGetsocknameError(e)) {
                // is android 'getsockname failed' error --> log
                SocketLog.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                // throw for unexpected exceptions
                throw e
            }
        }
    }
}
