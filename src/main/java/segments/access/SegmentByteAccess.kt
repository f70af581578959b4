/*
 * Supplies the byte reader used for okio segments. byteReader is fixed to a fallback that reads the
 * segment's data at pos + index, and the delegating reader forwards each call to byteReader.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package segments.access

import okio.Segment

internal object SegmentByteAccess {
    private val fallbackAccess = object : SegmentByteReader {
        override fun getByte(segment: Segment, index: Int): Byte = segment.data[segment.pos + index]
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
