package net.alvotec

class BlackHoleSink: Sink {
    /**
     * The bytes are consumed and discarded, so the source buffer still drains.
     */
    override fun write(source: Buffer, byteCount: Long) {
        source.skip(byteCount)
    }

    override fun flush() {
    }

    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun close() {
    }

}
