/*
 * Checks that SegmentByteAccess.byteReader reads the bytes written into an okio Buffer's head
 * segment back in order, index by index, after a byte has first been written and read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package segments.access

import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Test

class SegmentByteAccessTest {
    @Test
    fun readsBytesWrittenToSegment() {
        val bytes = byteArrayOf(7, -1, 42, 0, 9)
        val buffer = Buffer()
        buffer.writeByte(1).readByte() // head now starts past index 0 of its data
        buffer.write(bytes)
        val head = buffer.head!!
        // Reads indices 0 to 4 of the head segment; they must equal the written bytes in order.
        assertArrayEquals(bytes, ByteArray(bytes.size) { SegmentByteAccess.byteReader.getByte(head, it) })
    }
}
