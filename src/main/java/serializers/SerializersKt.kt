package serializers

import id.ArrayListSerializer
import id.BooleanArraySerializer
import id.BooleanSerializer
import id.ByteArraySerializer
import id.ByteSerializer
import id.CharArraySerializer
import id.CharSerializer
import id.DoubleArraySerializer
import id.DoubleSerializer
import id.DurationSerializer
import id.FloatArraySerializer
import id.FloatSerializer
import id.IntArraySerializer
import id.IntSerializer
import id.LongArraySerializer
import id.LongSerializer
import id.MapEntrySerializer
import id.NothingSerializer
import id.NullableSerializer
import id.PairSerializer
import id.ReferenceArraySerializer
import id.ShortArraySerializer
import id.ShortSerializer
import id.StringSerializer
import id.TripleSerializer
import id.UnitSerializer
import id.b1_2
import id.g3_2
import id.h3_2
import id.j3_2
import id.k3_2
import id.m3_2
import id.n3_2
import id.p3
import id.q3
import id.s3
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlinx.serialization.KSerializer
import ub.a0
import ub.c0
import ub.d0
import ub.v_2
import ub.w_2
import ub.x_2
import ub.y_2
import ub.z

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
): KSerializer<Map<K, V>> = b1_2(keySerializer, valueSerializer)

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
 * Returns a class that could be used to serialize and deserialize a [w_2].
 */
public fun uIntArraySerializer(): KSerializer<w_2> = g3_2

/**
 * Returns a class that could be used to serialize and deserialize a [y_2].
 */
public fun uLongArraySerializer(): KSerializer<y_2> = j3_2

/**
 * Returns a class that could be used to serialize and deserialize an [a0].
 */
public fun uByteArraySerializer(): KSerializer<a0> = m3_2

/**
 * Returns a class that could be used to serialize and deserialize a [d0].
 */
public fun uShortArraySerializer(): KSerializer<d0> = p3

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
 * Returns a class that could be used to serialize and deserialize an [nc.a_2].
 */
public fun nc.a_2.a_3.serializer(): KSerializer<nc.a_2> = s3

/**
 * Returns a class that could be used to serialize and deserialize a [v_2].
 */
public fun v_2.a_2.serializer(): KSerializer<v_2> = h3_2

/**
 * Returns a class that could be used to serialize and deserialize an [x_2].
 */
public fun x_2.a_2.serializer(): KSerializer<x_2> = k3_2

/**
 * Returns a class that could be used to serialize and deserialize a [z].
 */
public fun z.a_2.serializer(): KSerializer<z> = n3_2

/**
 * Returns a class that could be used to serialize and deserialize a [c0].
 */
public fun c0.a_2.serializer(): KSerializer<c0> = q3
