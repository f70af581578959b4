/*
 * Declares the single operation of reading one byte of a Segment at an index.
 */
package segments.access

import buffer.Segment

interface SegmentByteReader {
    fun getByte(segment: Segment, index: Int): Byte
}
