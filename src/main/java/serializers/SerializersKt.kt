@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(ExperimentalUnsignedTypes::class, kotlinx.serialization.InternalSerializationApi::class)

package serializers

import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanArraySerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.ByteArraySerializer
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.CharArraySerializer
import kotlinx.serialization.internal.CharSerializer
import kotlinx.serialization.internal.DoubleArraySerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.DurationSerializer
import kotlinx.serialization.internal.FloatArraySerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.IntArraySerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongArraySerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.MapEntrySerializer
import kotlinx.serialization.internal.NothingSerializer
import kotlinx.serialization.internal.NullableSerializer
import kotlinx.serialization.internal.PairSerializer
import kotlinx.serialization.internal.ReferenceArraySerializer
import kotlinx.serialization.internal.ShortArraySerializer
import kotlinx.serialization.internal.ShortSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.internal.UnitSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.UIntArraySerializer
import kotlinx.serialization.internal.UIntSerializer
import kotlinx.serialization.internal.ULongArraySerializer
import kotlinx.serialization.internal.ULongSerializer
import kotlinx.serialization.internal.UByteArraySerializer
import kotlinx.serialization.internal.UByteSerializer
import kotlinx.serialization.internal.UShortArraySerializer
import kotlinx.serialization.internal.UShortSerializer
import kotlinx.serialization.internal.UuidSerializer
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.serialization.KSerializer

/**
 * Creates a [KSerializer] for an [Array] of type [E].
 * Uses the provided [kClass] to specify the element type.
 *
 * @param T The supertype of the element type [E].
 * @param E The element type of the array, must be a subtype of [T].
 * @param kClass The [KClass] object representing the type [T].
 * @param elementSerializer The [KSerializer] for the element type [E].
 * @return A [KSerializer] for an [Array] of type [E].
 */
public fun <T : Any, E : T?> arraySerializerOf(
  kClass: KClass<T>,
  elementSerializer: KSerializer<E>,
): KSerializer<Array<E>> =
  ReferenceArraySerializer(kClass, elementSerializer)

/**
 * Returns a class that could be used to serialize and deserialize a [BooleanArray].
 */
public fun booleanArraySerializer(): KSerializer<BooleanArray> = BooleanArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [ByteArray].
 */
public fun byteArraySerializer(): KSerializer<ByteArray> = ByteArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [CharArray].
 */
public fun charArraySerializer(): KSerializer<CharArray> = CharArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [DoubleArray].
 */
public fun doubleArraySerializer(): KSerializer<DoubleArray> = DoubleArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [FloatArray].
 */
public fun floatArraySerializer(): KSerializer<FloatArray> = FloatArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize an [IntArray].
 */
public fun intArraySerializer(): KSerializer<IntArray> = IntArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [List] of elements
 * using the provided [elementSerializer].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <T> listSerializer(
  elementSerializer: KSerializer<T>,
): KSerializer<List<T>> = ArrayListSerializer(elementSerializer)

/**
 * Returns a class that could be used to serialize and deserialize a [LongArray].
 */
public fun longArraySerializer(): KSerializer<LongArray> = LongArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Map.Entry] of
 * elements using the provided [keySerializer] and [valueSerializer].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <K, V> mapEntrySerializer(
  keySerializer: KSerializer<K>,
  valueSerializer: KSerializer<V>,
): KSerializer<Map.Entry<K, V>> = MapEntrySerializer(keySerializer, valueSerializer)

/**
 * Returns a class that could be used to serialize and deserialize a [Map] of elements
 * using the provided [keySerializer] and [valueSerializer].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <K, V> mapSerializer(
  keySerializer: KSerializer<K>,
  valueSerializer: KSerializer<V>,
): KSerializer<Map<K, V>> = LinkedHashMapSerializer(keySerializer, valueSerializer)

/**
 * Returns a class that could be used to serialize and deserialize a [Nothing].
 */
public fun nothingSerializer(): KSerializer<Nothing> = NothingSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Pair] of elements
 * using the provided [keySerializer] and [valueSerializer].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <K, V> pairSerializer(
  keySerializer: KSerializer<K>,
  valueSerializer: KSerializer<V>,
): KSerializer<Pair<K, V>> = PairSerializer(keySerializer, valueSerializer)

/**
 * Returns a class that could be used to serialize and deserialize a [ShortArray].
 */
public fun shortArraySerializer(): KSerializer<ShortArray> = ShortArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Triple] of elements
 * using the provided [aSerializer], [bSerializer], and [cSerializer].
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun <A, B, C> tripleSerializer(
  aSerializer: KSerializer<A>,
  bSerializer: KSerializer<B>,
  cSerializer: KSerializer<C>,
): KSerializer<Triple<A, B, C>> = TripleSerializer(aSerializer, bSerializer, cSerializer)

/**
 * Returns a class that could be used to serialize and deserialize a [UIntArray].
 */
public fun uIntArraySerializer(): KSerializer<UIntArray> = UIntArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [ULongArray].
 */
public fun uLongArraySerializer(): KSerializer<ULongArray> = ULongArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize an [UByteArray].
 */
public fun uByteArraySerializer(): KSerializer<UByteArray> = UByteArraySerializer

/**
 * Returns a class that could be used to serialize and deserialize a [UShortArray].
 */
public fun uShortArraySerializer(): KSerializer<UShortArray> = UShortArraySerializer

/**
 * Returns a class that can be used to serialize and deserialize an element of type [T] using the
 * provided [serializer], and that is able to write and read nullable values. If the descriptor of
 * [serializer] is already nullable, then this serializer just returns its argument.
 */
public fun <T : Any> KSerializer<T>.makeNullable(): KSerializer<T?> =
  // do not re-wrap if given serializer is already nullable
  if (descriptor.isNullable) this as KSerializer<T?>
  else NullableSerializer(this)

/**
 * Returns a class that could be used to serialize and deserialize a [Unit].
 */
public fun Unit.serializer(): KSerializer<Unit> = UnitSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Boolean].
 */
public fun Boolean.Companion.serializer(): KSerializer<Boolean> = BooleanSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Byte].
 */
public fun Byte.Companion.serializer(): KSerializer<Byte> = ByteSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Char].
 */
public fun Char.Companion.serializer(): KSerializer<Char> = CharSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Double].
 */
public fun Double.Companion.serializer(): KSerializer<Double> = DoubleSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Float].
 */
public fun Float.Companion.serializer(): KSerializer<Float> = FloatSerializer

/**
 * Returns a class that could be used to serialize and deserialize an [Int].
 */
public fun Int.Companion.serializer(): KSerializer<Int> = IntSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Long].
 */
public fun Long.Companion.serializer(): KSerializer<Long> = LongSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Short].
 */
public fun Short.Companion.serializer(): KSerializer<Short> = ShortSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [String].
 */
public fun String.Companion.serializer(): KSerializer<String> = StringSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [Duration].
 */
public fun Duration.Companion.serializer(): KSerializer<Duration> = DurationSerializer

/**
 * Returns a class that could be used to serialize and deserialize an [Uuid].
 */
@ExperimentalUuidApi
public fun Uuid.Companion.serializer(): KSerializer<Uuid> = UuidSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [UInt].
 */
public fun UInt.Companion.serializer(): KSerializer<UInt> = UIntSerializer

/**
 * Returns a class that could be used to serialize and deserialize an [ULong].
 */
public fun ULong.Companion.serializer(): KSerializer<ULong> = ULongSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [UByte].
 */
public fun UByte.Companion.serializer(): KSerializer<UByte> = UByteSerializer

/**
 * Returns a class that could be used to serialize and deserialize a [UShort].
 */
public fun UShort.Companion.serializer(): KSerializer<UShort> = UShortSerializer
