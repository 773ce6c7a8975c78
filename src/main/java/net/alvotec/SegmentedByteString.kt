package net.alvotec

import net.alvotec.internal.segmentIndex
import java.security.MessageDigest

/**
 * An immutable byte string composed of segmented byte arrays.
 */
class SegmentedByteString(
    @Transient internal val segments: Array<ByteArray>,
    @Transient internal val directory: IntArray,
) : ByteString(EMPTY.data) {
    
    /**
     * Java serialization hook: segments and directory are transient, so the stream carries a plain
     * ByteString in their place.
     */
    private fun writeReplace(): Any {
        // Create a standard `ByteString` for serialization.
        return toByteString()
    }
    
    /**
     * The inherited data is empty, so encodings work on a flattened copy rather than the parent's
     * array.
     */
    override fun base64() = toByteString().base64()
    
    /**
     * Feeds each segment's live range to one digest in logical order, so no contiguous copy is
     * built.
     */
    override fun digest(algorithm: String): ByteString {
        val digestBytes = MessageDigest.getInstance(algorithm).run {
            var pos = 0
            for (s in segments.indices) {
                val byteCount = directory[segments.size + s]
                val segmentSize = directory[s] - pos
                update(segments[s], byteCount, segmentSize)
                pos += segmentSize
            }
            digest()
        }
        return ByteString(digestBytes)
    }
    
    
    override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else if (other is ByteString && other.size == size && rangeEquals(0, other, 0, size)) {
            true
        } else false
    }
    
    /**
     * directory holds segments.size cumulative end positions, then each segment's start index in
     * its array. Segments of 3 and 5 bytes starting at 0 and 2 give [3, 8, 0, 2], so size is 8.
     */
    override val size: Int get() = directory[segments.size - 1]
    
    override fun hashCode(): Int {
        // Zero means not yet computed; a string whose hash really is 0 is recomputed on every
        // call.
        var result = cachedHashCode
        if (result == 0) {
            // Starting at 1 and folding bytes with 31 in logical order matches
            // java.util.Arrays.hashCode of copyToByteArray().
            result = 1
            var s = 0
            var pos = 0
            val segmentsSize = segments.size
            while (s < segmentsSize) {
                val byteCount = directory[segmentsSize + s]
                val nextSegmentOffset = directory[s]
                val segmentSize = nextSegmentOffset - pos
                var i = byteCount
                val limit = byteCount + segmentSize
                while (i < limit) {
                    result = 31 * result + segments[s][i]
                    i++
                }
                pos += segmentSize
                s++
            }
            cachedHashCode = result
        }
        return result
    }
    
    override fun hex() = toByteString().hex()
    
    /** Copies the bytes of all segments into one contiguous array. */
    fun copyToByteArray(): ByteArray {
        val result = ByteArray(size)
        var resultPos = 0
        var pos = 0
        for (s in segments.indices) {
            val byteCount = directory[segments.size + s]
            val nextSegmentOffset = directory[s]
            val segmentSize = nextSegmentOffset - pos
            segments[s].copyInto(result, resultPos, byteCount, byteCount + segmentSize)
            resultPos += segmentSize
            pos = nextSegmentOffset
        }
        return result
    }
    
    override fun toByteArray() = copyToByteArray()
    
    /** Returns a copy as a non-segmented byte string.  */
    fun toByteString(): ByteString = ByteString(copyToByteArray())
    
    override fun getByte(pos: Int): Byte {
        // Rejects pos outside 0 until size before the directory is indexed.
        checkOffsetAndCount(size.toLong(), pos.toLong(), 1)
        val s = segmentIndex(this, pos)
        val segmentOffset = if (s == 0) 0 else directory[s - 1]
        val byteCount = directory[segments.size + s]
        // With the [3, 8, 0, 2] layout, pos 5 lies in segment 1 at index 5 - 3 + 2, so
        // segments[1][4] is read.
        return segments[s][pos - segmentOffset + byteCount]
    }
    
    override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        // Ranges running past size return false rather than throwing.
        if (offset < 0 || offset > size - byteCount) return false
        var pos = offset
        val posLimit = offset + byteCount
        var s = segmentIndex(this, offset)
        var otherPos = otherOffset
        
        while (pos < posLimit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory[s] - segmentOffset
            val byteCount = directory[segments.size + s]
            // Compares up to the end of the range or of the current segment, whichever comes
            // first, then moves to the next segment.
            val stepSize = kotlin.comparisons.minOf(posLimit, segmentSize + segmentOffset) - pos
            if (!other.rangeEquals(
                    offset = otherPos,
                    other = segments[s],
                    otherOffset = byteCount + (pos - segmentOffset),
                    byteCount = stepSize,
                )
            ) {
                return false
            }
            otherPos += stepSize
            pos += stepSize
            s++
        }
        
        return true
    }
    
    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        if (offset < 0 || offset > size - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount
        ) {
            return false
        }
        var pos = offset
        val posLimit = offset + byteCount
        var s = segmentIndex(this, offset)
        var otherPos = otherOffset
        
        while (pos < posLimit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory[s] - segmentOffset
            val byteCount = directory[segments.size + s]
            
            // Same stepping as the ByteString overload, but compares straight against the array.
            val stepSize = kotlin.comparisons.minOf(posLimit, segmentSize + segmentOffset) - pos
            if (!arrayRangeEquals(
                    a = segments[s],
                    aOffset = byteCount + (pos - segmentOffset),
                    b = other,
                    bOffset = otherPos,
                    byteCount = stepSize,
                )
            ) {
                return false
            }
            otherPos += stepSize
            pos += stepSize
            s++
        }
        
        return true
    }
    
    override fun toString() = toByteString().toString()
    
    override fun toAsciiLowercase() = toByteString().toAsciiLowercase()
    
    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        val toPos = offset + byteCount
        var s = segmentIndex(this, offset)
        var pos = offset
        
        while (pos < toPos) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val segmentSize = directory[s] - segmentOffset
            val nextSegmentOffset = directory[segments.size + s]
            val byteCount = minOf(toPos, segmentSize + segmentOffset) - pos
            val offset = nextSegmentOffset + (pos - segmentOffset)
            
            // Wraps the backing array directly instead of copying it.
            val segment = Segment(
                data = segments[s],
                pos = offset,
                limit = offset + byteCount,
                shared = true,
                owner = false,
            )
            // An empty buffer gets a one-element circular list; otherwise the piece is pushed
            // after head.prev, the tail.
            if (buffer.head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                buffer.head!!.prev!!.push(segment)
            }
            
            pos += byteCount
            s++
        }
        
        // This is the parameter byteCount, the whole amount, added once after all pieces are
        // linked.
        buffer.size += byteCount
    }
}
