/*
 * Declares the single operation of reading one byte of a Segment at an index, plus the two
 * context kinds SegmentByteAccess builds: an empty one and a reader used while walking segments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package segments.access

import okio.Segment

internal interface SegmentByteReader {
    fun getByte(segment: Segment, index: Int): Byte
}

internal interface SegmentContext

internal interface SegmentIterationReader : SegmentByteReader
