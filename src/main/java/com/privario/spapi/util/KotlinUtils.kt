package com.privario.spapi.util

import android.os.Looper
import android.util.SparseArray
import com.privario.common.util.SLog
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.transport.ble.device.GattClient
import com.privario.spapi.transport.ble.operation.BleOperation
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.zip.DeflaterInputStream
import java.util.zip.DeflaterOutputStream
import java.util.zip.InflaterInputStream
import java.util.zip.InflaterOutputStream

/**
 * Extension for adding to a collection and running an action if the object was the first one.
 */
inline fun <E> MutableCollection<E>.addAndRunIfFirst(element: E, ifFirst: () -> Unit) {
    // Emptiness is read before the add, so the action runs when the collection was empty
    // beforehand, even if the add is refused (for example a duplicate in a set).
    val first = isEmpty()

    add(element)

    if (first) ifFirst()
}

/**
 * Extension for removing from a collection and running an action if there are no elements
 * remaining.
 */
inline fun <E> MutableCollection<E>.removeAndRunIfLast(element: E, onFirst: () -> Unit) {
    // The action runs whenever the collection ends up empty, including when the element was not
    // present and the collection was already empty.
    remove(element)

    if (isEmpty()) onFirst()
}

val HEX_CHARS = "0123456789ABCDEF".toCharArray()

/**
 * A byte array extension that will format the bytes as a hex string.
 * @return a hex string
 */
fun ByteArray.asHexString() : String {
    val result = CharArray(size * 2)

    for ((index, it) in this.withIndex()) {
        // Converting to UByte keeps bytes from 0x80 upward non-negative, so -1 maps to "FF" and
        // not to a negative index.
        val octet = it.toUByte()
        val firstIndex = index * 2
        val secondIndex = firstIndex + 1

        // The high nibble picks the first character; 0xA7 gives 167 / 16 = 10, which is 'A', and
        // 167 and 0x0F = 7, which is '7'.
        result[firstIndex] = HEX_CHARS[(octet / 16u).toInt()]
        result[secondIndex] = HEX_CHARS[(octet and 0x0F.toUByte()).toInt()]
    }

    return String(result)
}

/**
 * A SparseArray set value extension to allow for shorthand notation
 *
 * (ex. `mySparseArray[1] = "a"`).
 */
operator fun <E> SparseArray<E>.set(id: Int, value: E) {
    put(id, value)
}

/**
 * "Ensure" behaviour to add values to a map if not present.
 */
inline fun <K, V> MutableMap<K, V>.ensure(key: K, value: () -> V) : V =
    get(key) ?: value().also { put(key, it) }

/**
 * Shorthand for `if` statements that do nothing
 */
fun doNothing() { }

/**
 * Gets the value at [index] or null if not within bounds or [predicate] not satisfied
 */
fun <T> List<T>.getIf(index: Int, predicate: (T) -> Boolean) : T? =
    getOrNull(index)?.takeIf(predicate)

/**
 * Determines if the next value in the list after [index] satisfies [predicate]
 */
fun <T> List<T>.ifNext(index: Int, predicate: (T) -> Boolean) : Boolean =
    getOrNull(index + 1)?.takeIf(predicate) != null

/**
 * If this [Thread] is not the main thread ([Looper.getMainLooper]), execute [block].
 */
inline fun Thread.ifNotMain(block: () -> Unit) {
    // A null main looper never equals this thread, so in that case the block still runs.
    if (this != Looper.getMainLooper()?.thread) {
        block()
    } else {
        // On the main thread the block is skipped and an error with a stack trace is logged;
        // nothing is thrown.
        SLog.e("ifNotMain called on main thread: ", Throwable("ifNotMain called on main thread!"))
    }
}

operator fun GattClient.plusAssign(o: BleOperation) {
    enqueue(o)
}

operator fun CompositeDisposable.plusAssign(d: Disposable) {
    add(d)
}

/**
 * Determines whether or not this [Thread] is the main thread in the app
 */
val Thread.isMain: Boolean
    get() = this == Looper.getMainLooper()?.thread

/**
 * This is the negation of isMain, so it is also true when there is no main looper.
 */
val Thread.isNotMain: Boolean
    get() = !isMain

/**
 * Performs the given [onValue] if the valueHolder still contains a value, performs [onEmpty]
 * otherwise.
 */
inline fun <T> WeakReference<T>.onValueOrOnEmpty(onValue: (T) -> Unit, onEmpty: (WeakReference<T>) -> Unit) {
    get()?.let {
        // A null from get() falls through to onEmpty, and onValue returning Unit never triggers
        // the elvis.
        onValue(it)
    } ?: onEmpty(this)
}

/**
 * Returns true if a [SpapiClientRecord] is of the virtual kind (kind 2) and false
 * otherwise.
 */
val SpapiClientRecord.isVirtual: Boolean
    get() = kind == 2

/**
 * Calls [await] on a [CountDownLatch] if the [predicate] is true
 * @param predicate The boolean condition to satisfy to call [CountDownLatch.await].
 */
inline fun CountDownLatch.awaitIf(predicate: () -> Boolean) {
    if (predicate()) {
        await()
    }
}

/**
 * Returns true if the nth [bit] of the [Byte] is set.
 *
 * @param bit The bit to check that it's set.
 * @return True if the [bit] is set and false otherwise.
 */
fun Byte.isBitSet(bit: Int): Boolean = toInt() and (1 shl bit) != 0

/**
 * Returns true if the nth [bit] of the [UByte] is set.
 *
 * @param bit The bit to check that it's set.
 * @return True if the [bit] is set and false otherwise.
 */
fun UByte.isBitSet(bit: Int): Boolean = toUInt() and (1u shl bit).toUInt() != 0u

/**
 * Returns an [DeflaterInputStream] that compresses the data in the [InputStream]
 */
fun InputStream.deflate() = DeflaterInputStream(this)

/**
 * Returns an [DeflaterOutputStream] that compresses the data in the [OutputStream]
 */
fun OutputStream.deflate() = DeflaterOutputStream(this)

/**
 * Returns an [InflaterInputStream] that decompresses the data in the [InputStream]
 */
fun InputStream.inflate() = InflaterInputStream(this)

/**
 * Returns an [InflaterOutputStream] that decompresses the data in the [OutputStream]
 */
fun OutputStream.inflate() = InflaterOutputStream(this)

/**
 * Sleeps the executing thread for [millis] if [predicate] returns true.
 */
inline fun sleepIf(predicate: () -> Boolean, millis: Long) {
    if (predicate()) {
        Thread.sleep(millis)
    }
}

/**
 * A side effect observable call that will perform [action] on only the first notified data; all
 * data is still passed along to the downstream [Observable].
 */
inline fun <T> Observable<T>.doOnFirst(crossinline action: (T) -> Unit) : Observable<T> {
    return doOnNext(object : Consumer<T> {
        // The flag lives in this consumer, which is shared by every subscriber of the returned
        // Observable, so the action fires once overall and not once per subscription.
        var first: Boolean = true
        override fun accept(t: T) {
            if (first) {
                action(t)
                first = false
            }
        }
    })
}

/**
 * Runs each of the [producers] in order and concatenates their bytes, returning null as soon as
 * one of them yields null.
 */
suspend fun collectBytes(vararg producers: suspend () -> List<Byte>?) : List<Byte>? {
    val result: MutableList<Byte> = mutableListOf()

    for (block in producers) {
        // A null from any producer stops the loop, so the remaining producers are never run.
        result += block()?: return null
    }

    return result
}
