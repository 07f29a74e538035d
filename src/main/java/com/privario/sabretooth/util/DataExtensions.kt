package com.privario.sabretooth.util

import android.os.Build
import android.os.Parcel
import android.util.SparseBooleanArray

import com.privario.spapi.`val`.SpapiValue
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Type-safe way of get the value from the map.
 * Numbers are converted to [T]; throws [IllegalArgumentException] if the value is missing or not a [T].
 */
inline fun <reified T> Map<String, Any?>.getAs(key: String): T {
    val value = this[key]

    // Only numbers are converted; a String like "5" is left as is, so asking for Int gives the
    // exception below rather than a parse.
    val fixedValue: Any? = if (value is Number) {
        when (T::class.java) {
            Double::class.java, Double::class.javaObjectType -> value.toDouble()
            Float::class.java, Float::class.javaObjectType -> value.toFloat()
            Long::class.java, Long::class.javaObjectType -> value.toLong()
            Int::class.java, Int::class.javaObjectType -> value.toInt()
            Char::class.java, Char::class.javaObjectType -> value.toInt().toChar()
            Short::class.java, Short::class.javaObjectType -> value.toShort()
            Byte::class.java, Byte::class.javaObjectType -> value.toByte()
            // Going through Short keeps negative values two's-complement wrapped, e.g. -1 becomes
            // 255u; values past 16 bits are truncated first.
            UByte::class.java -> value.toShort().toUByte()
            UShort::class.java -> value.toInt().toUShort()
            UInt::class.java -> value.toLong().toUInt()
            // Passing through Double loses precision above 2^53, so large Long values may not
            // round-trip exactly.
            ULong::class.java -> value.toDouble().toULong()
            else -> value
        }
    } else {
        value
    }

    // A null value and a value of the wrong type both end here; a stored null is not returned even
    // when T is nullable.
    return fixedValue as? T ?: throw IllegalArgumentException("Cannot parse type for key '$key'")
}

/**
 * Type-safe way of get the value from the map.
 * Numbers are converted to [T]; [default] is used if the value is missing or not a [T].
 */
inline fun <reified T> Map<String, Any?>.getAs(key: String, default: () -> T): T {
    val value = this[key]

    val fixedValue: Any? = if (value is Number) {
        when (T::class.java) {
            Double::class.java, Double::class.javaObjectType -> value.toDouble()
            Float::class.java, Float::class.javaObjectType -> value.toFloat()
            Long::class.java, Long::class.javaObjectType -> value.toLong()
            Int::class.java, Int::class.javaObjectType -> value.toInt()
            Char::class.java, Char::class.javaObjectType -> value.toInt().toChar()
            Short::class.java, Short::class.javaObjectType -> value.toShort()
            Byte::class.java, Byte::class.javaObjectType -> value.toByte()
            UByte::class.java -> value.toShort().toUByte()
            UShort::class.java -> value.toInt().toUShort()
            UInt::class.java -> value.toLong().toUInt()
            ULong::class.java -> value.toDouble().toULong()
            else -> value
        }
    } else {
        value
    }

    // The default is only evaluated when the lookup or cast fails.
    return fixedValue as? T ?: default()
}

/**
 * Type-safe way of get the value from the map.
 * Numbers are converted to [T]; [defValue] is used if the value is missing or not a [T].
 */
inline fun <reified T : Any> Map<String, Any?>.getAs(key: String, defValue: T): T {
    val value = this[key]

    val fixedValue: Any? = if (value is Number) {
        when (T::class.java) {
            Double::class.java, Double::class.javaObjectType -> value.toDouble()
            Float::class.java, Float::class.javaObjectType -> value.toFloat()
            Long::class.java, Long::class.javaObjectType -> value.toLong()
            Int::class.java, Int::class.javaObjectType -> value.toInt()
            Char::class.java, Char::class.javaObjectType -> value.toInt().toChar()
            Short::class.java, Short::class.javaObjectType -> value.toShort()
            Byte::class.java, Byte::class.javaObjectType -> value.toByte()
            UByte::class.java -> value.toShort().toUByte()
            UShort::class.java -> value.toInt().toUShort()
            UInt::class.java -> value.toLong().toUInt()
            ULong::class.java -> value.toDouble().toULong()
            else -> value
        }
    } else {
        value
    }

    return fixedValue as? T ?: defValue
}

/**
 * Type-safe way of get the value from the map.
 * Numbers are converted to [T]; returns `null` if the value is missing or not a [T].
 */
inline fun <reified T> Map<String, Any?>.getAsOrNull(key: String): T? {
    val value = this[key]

    val fixedValue: Any? = if (value is Number) {
        when (T::class.java) {
            Double::class.java, Double::class.javaObjectType -> value.toDouble()
            Float::class.java, Float::class.javaObjectType -> value.toFloat()
            Long::class.java, Long::class.javaObjectType -> value.toLong()
            Int::class.java, Int::class.javaObjectType -> value.toInt()
            Char::class.java, Char::class.javaObjectType -> value.toInt().toChar()
            Short::class.java, Short::class.javaObjectType -> value.toShort()
            Byte::class.java, Byte::class.javaObjectType -> value.toByte()
            UByte::class.java -> value.toShort().toUByte()
            UShort::class.java -> value.toInt().toUShort()
            UInt::class.java -> value.toLong().toUInt()
            ULong::class.java -> value.toDouble().toULong()
            else -> value
        }
    } else {
        value
    }

    return fixedValue as? T
}

/**
 * Returns the list associated with the key.
 *
 * @param key the key associated with the value to get
 */
fun Map<String, Any?>.getList(key: String): List<Any>? = this[key] as? List<Any>

/**
 * Returns the map associated with the key.
 *
 * @param key the key associated with the value to get
 */
fun Map<String, Any?>.getMap(key: String): Map<String, Any>? = this[key] as? Map<String, Any>

/**
 * The `size - 1`
 */
val List<*>.maxIndex: Int
    get() = size - 1

/**
 * The `size - 1`
 */
val ByteArray.maxIndex: Int
    get() = size - 1

/**
 * Returns whether the receiver is empty
 */
fun SparseBooleanArray.isEmpty(): Boolean = size() == 0

/**
 * Returns whether the receiver is not empty
 */
fun SparseBooleanArray.isNotEmpty(): Boolean = size() > 0

/**
 * Sets the value for key.
 */
operator fun SparseBooleanArray.set(key: Int, value: Boolean) {
    put(key ,value)
}

/**
 * Returns the [Iterable] of the keys in the array
 */
val SparseBooleanArray.keys: Iterable<Int>
    get() = object : Iterable<Int> {
        override fun iterator() = object : Iterator<Int> {
            private var nextIndex = 0

            // Iteration runs over the live array, so keys added or removed while iterating shift
            // what is returned; next() past the end is not guarded.
            override fun hasNext() = size() > nextIndex

            override fun next() = keyAt(nextIndex).also { nextIndex += 1 }

        }
    }

/**
 * Returns `true` if all elements are `true`.
 */
fun Iterable<Boolean>.allTrue(): Boolean {
    // An empty iterable counts as all true.
    for (element in this) if (!element) return false
    return true
}

/**
 * Returns `true` if any element is `false`.
 */
fun Iterable<Boolean>.anyFalse(): Boolean {
    for (element in this) if (!element) return true
    return false
}

/**
 * Returns `true` if any element is `true`.
 */
fun Iterable<Boolean>.anyTrue(): Boolean {
    for (element in this) if (element) return true
    return false
}

/**
 * Returns `true` if none are `true`.
 */
fun Iterable<Boolean>.noneTrue(): Boolean {
    // An empty iterable counts as none true.
    for (element in this) if (element) return false
    return true
}

/**
 * Returns a new read-only map containing all key-value pairs from the original map and the pair made from [key] and [element] if it is not null.
 *
 * The returned map preserves the entry iteration order of the original map.
 * If the original map already contains a mapping for the specified [key],
 * the key remains in its original place in the resulting map, but is associated
 * with the [element] values resulting from the plus operation.
 */
public fun <K, V> Map<K, V>.plusNotNull(key: K, element: V?): Map<K, V> {
    return if (element != null) {
        // An existing key keeps its position but takes the new value; a null element never removes
        // the key.
        this + (key to element)
    } else {
        this
    }
}

/**
 * Returns a sequence containing all elements of the original sequence and then the given [element] if it is not `null`.
 */
fun <T : Any> Sequence<T>.plusNotNull(element: T?): Sequence<T> {
    return if (element != null) {
        this + element
    } else {
        this
    }
}

/**
 * Returns the elements in order, skipping every element that [predicate] matches with an earlier kept element.
 */
inline fun <reified T> List<T>.distinct(predicate: (T, T) -> Boolean): List<T> {
    val list = mutableListOf<T>()
    // Marks indexes already matched by an earlier kept element, so each one is dropped once and
    // never compared as a keeper.
    val processedIndexes = SparseBooleanArray()
    for ((i, value) in this.withIndex()) {
        // Indexes never set read as false, so unmarked elements are kept.
        if (processedIndexes[i]) {
            continue
        }
        list.add(value)
        for (j in i + 1 until size) {
            val otherValue = get(j)
            if (processedIndexes[j]) {
                continue
            }
            // Only the kept element is compared, so the rule isn't transitive: with a~b and b~c
            // but not a~c, both a and c are kept and b is dropped. The cost is O(n²) calls to
            // predicate.
            if (predicate(value, otherValue)) {
                processedIndexes[j] = true
            }
        }
    }

    return list
}

/**
 * Convenience method to read a boolean from a Parcel in a forward compatible way.
 *
 * Call [Parcel.writeBooleanCompat] in order to write the boolean.
 */
fun Parcel.readBooleanCompat(): Boolean {
    // Both branches encode one byte-sized int per boolean, so a parcel written on one API level
    // reads back the same on another.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        readBoolean()
    } else {
        // Anything but exactly 1 reads as false.
        readByte().toInt() == 1
    }
}

/**
 * Convenience method to write a boolean in a backwards compatible way.
 *
 * Call [Parcel.readBooleanCompat] in order to read the boolean.
 */
fun Parcel.writeBooleanCompat(value: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        writeBoolean(value)
    } else {
        writeByte(if (value) 1 else 0)
    }
}

/**
 * Reads the whole stream as UTF-8 text, joining the lines without line breaks.
 */
fun InputStream.asString(): String {
    // Closing the reader goes through the deferrer so it runs in finally even if reading throws;
    // closing the reader also closes this stream.
    val deferrer = Deferrer()
    try {
        val reader = BufferedReader(InputStreamReader(this, "UTF-8"))
        deferrer.defer { reader.close() }

        val sb = StringBuilder()
        while (true) {
            // readLine strips the line terminators, so "a\nb" becomes "ab".
            val str = reader.readLine() ?: break
            sb.append(str)
        }
        return sb.toString()
    } finally {
        deferrer.done()
    }
}

/**
 * The value is serialized to bytes and re-read, which is what makes clone() independent of the
 * source object.
 */
private fun <T> SpapiValue<T>.toInputStream() = this.toPersistByteArray(ByteArrayOutputStream()).toByteArray().inputStream()

/**
 * Deep clone a value
 */
fun CombinedProcessorSettingsVal.clone() = CombinedProcessorSettingsVal.fromByteArray(this.toInputStream())

/**
 * Replaces the first element matching [filter]; returns whether an element was replaced.
 */
fun <T> MutableList<T>.replaceFirstIf(filter: (T) -> Boolean, itemProvider: (T) -> T) =
        replaceIf(filter, itemProvider, 1) == 1

/**
 * Replaces up to [max] elements matching [filter] with the result of [itemProvider]; returns the number replaced.
 */
fun <T> MutableList<T>.replaceIf(filter: (T) -> Boolean, itemProvider: (T) -> T, max: Int = Int.MAX_VALUE) = listIterator().let {
    // Elements are replaced in place through the list iterator, so no index bookkeeping is needed
    // and the list's size never changes.
    var replaced = 0
    it.forEach { obj ->
        if (filter(obj)) {
            it.set(itemProvider(obj))
            replaced++
            if (replaced == max) {
                return@let replaced
            }
        }
    }
    return@let replaced
}
