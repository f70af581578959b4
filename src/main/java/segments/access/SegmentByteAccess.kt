/*
 * Supplies the byte reader used for segments. byteReader is fixed to a fallback that reads through
 * Segment.byteAt, and the delegating reader forwards each call to byteReader.
 */
package segments.access

import buffer.Segment

internal object SegmentByteAccess {
    private val fallbackAccess = object : SegmentByteReader {
        override fun getByte(segment: Segment, index: Int): Byte = segment.byteAt(index)
    }

    private val emptyAccess = object : SegmentContext {}

    // Reads through the shared byte reader.
    private val delegatingAccess = object : SegmentIterationReader {
        // byteReader is read on each call rather than captured, so the reader that is current at
        // call time is used.
        override fun getByte(segment: Segment, index: Int): Byte = byteReader.getByte(segment, index)
    }

    val byteReader: SegmentByteReader = fallbackAccess
}
