package com.privario.sabretooth.util
import com.privario.sabretooth.util.Option.Empty
import com.privario.sabretooth.util.Option.Just
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Define the possible [Option] results; either [Just] holding a value, or [Empty].
 */
sealed class Option <out T> {

    companion object {
        /**
         * Always returns Just, even for a null value; Empty is never produced here.
         */
        fun <T> create(value: T): Option<T> {
            return Just(value)
        }
    }

    /**
     * Define the positive [Option] result, this is a Just value.
     */
    data class Just <out T> (val value: T) : Option<T>()

    /**
     * Define the negative [Option] result, this is an Empty value.
     */
    object Empty : Option<Nothing>()
}


/**
 * Extension function to convert a nullable type to an [Option] type.
 */
fun <T : Any> T?.toOption(): Option<T> = when (this) {
    // A null receiver maps to Empty, so a Just built here never holds null.
    null -> Empty
    else -> Just(value = this)
}

/**
 * Extension function to convert an [Option] type to a nullable type.
 */
fun <T> Option<T>.toNullable(): T? = (this as? Just)?.value

/**
 * Returns this Option<T> if it is [Just] and the value meets
 * the predicate, otherwise returns [Empty]
 */
inline fun <T> Option<T>.filter(predicate: (T) -> Boolean): Option<T> = when (this) {
    is Just ->
        if (predicate(value)) this else Empty
    is Empty -> Empty
}

/**
 * Mutate the inner value of an [Option] with a function f that returns a new [Option]
 */
inline fun <T, R> Option<T>.flatMap(f: (T) -> Option<R>): Option<R> = when (this) {
    is Just -> f(value)
    is Empty -> Empty
}

/**
 * Map the inner value of an [Option] into the value returned by 'f'.
 */
inline fun <T, R> Option<T>.map(f: (T) -> R): Option<R> = when (this) {
    is Just -> Just(f(value))
    is Empty -> Empty
}

/**
 * Returns the result of [ifValue] on the inner value if the [Option] is [Just] otherwise returns the provided default
 */
inline fun <T, R> Option<T>.fold(ifEmpty: R, ifValue: (T) -> R): R = when (this) {
    is Just -> ifValue(value)
    is Empty -> ifEmpty
}

/**
 * Returns the result of [ifValue] on the inner value if the [Option] is [Just] otherwise calls functions to provide
 * the default
 */
inline fun <T, R> Option<T>.fold(ifEmpty: () -> R, ifValue: (T) -> R): R = when (this) {
    is Just -> ifValue(value)
    is Empty -> ifEmpty()
}

/**
 * Return whether or not this [Option] is [Empty]
 */
@ExperimentalContracts
fun <T> Option<T>.isEmpty(): Boolean {
    // The contract lets the compiler smart-cast the receiver to Just after a false result, so
    // callers can read value without a cast.
    contract {
        returns(false) implies (this@isEmpty is Just)
        returns(true) implies (this@isEmpty is Empty)
    }

    return this is Empty
}

/**
 * return whether or not this [Option] is [Just]
 */
@ExperimentalContracts
fun <T> Option<T>.isNotEmpty(): Boolean {
    // After a true result the compiler treats the receiver as Just, and after false as Empty, with
    // no explicit cast needed.
    contract {
        returns(true) implies (this@isNotEmpty is Just)
        returns(false) implies (this@isNotEmpty is Empty)
    }

    return this is Just
}
