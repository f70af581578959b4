/*
 * Round-trips values through this package's serializers with a minimal encoder and decoder that
 * keep every primitive in one flat list. The encoder writes each collection's size before its
 * elements. The decoder takes values from the front in the same order and reads structures
 * sequentially. It counts element indices up to each structure's element count and stops there. A
 * nested pair of a list and a map, and a triple of char, boolean and double, must come back equal.
 */
@file:OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)

package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import org.junit.Assert.assertEquals
import org.junit.Test

class SerializersKtTest {
    // Writes every primitive to a flat list, collections prefixed with their size
    private class ListEncoder : AbstractEncoder() {
        /**
         * Primitives in encoding order; for a collection its size comes first.
         */
        val list = mutableListOf<Any>()
        override val serializersModule = EmptySerializersModule()
        override fun encodeValue(value: Any) { list += value }
        override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
            // Writing the size first lets the decoder read it back in decodeCollectionSize.
            encodeInt(collectionSize); return this
        }
    }

    /**
     * count is how many elements this structure holds; index is the next one to hand out.
     */
    private class ListDecoder(val list: ArrayDeque<Any>, var count: Int = 0) : AbstractDecoder() {
        private var index = 0
        override val serializersModule = EmptySerializersModule()
        /**
         * Takes values from the front, in the order the encoder wrote them.
         */
        override fun decodeValue(): Any = list.removeFirst()
        /**
         * Hands out indices 0 to count - 1, then DECODE_DONE; for a Pair, count is 2.
         */
        override fun decodeElementIndex(descriptor: SerialDescriptor) =
            if (index == count) CompositeDecoder.DECODE_DONE else index++
        override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = ListDecoder(list, descriptor.elementsCount)
        /**
         * Returning true makes serializers read elements in order without asking for indices.
         */
        override fun decodeSequentially() = true
        /**
         * Reads the size the encoder wrote and keeps it as count.
         */
        override fun decodeCollectionSize(descriptor: SerialDescriptor) = decodeInt().also { count = it }
    }

    private fun <T> roundTrip(s: KSerializer<T>, value: T): T {
        val enc = ListEncoder().apply { encodeSerializableValue(s, value) }
        return ListDecoder(ArrayDeque(enc.list)).decodeSerializableValue(s)
    }

    @Test
    fun builtinSerializersRoundTrip() {
        val s = pairSerializer(listSerializer(UInt.serializer()), mapSerializer(String.serializer(), Long.serializer()))
        // 4000000000u is above Int.MAX_VALUE, so the list checks that unsigned values beyond the
        // signed range survive; the map includes a negative Long.
        val value = listOf(1u, 4000000000u) to mapOf("a" to 1L, "b" to -2L)
        assertEquals(value, roundTrip(s, value))
        assertEquals(Triple('x', true, 2.5), roundTrip(tripleSerializer(Char.serializer(), Boolean.serializer(), Double.serializer()), Triple('x', true, 2.5)))
    }
}
