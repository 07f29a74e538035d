package com.privario.common.util

/**
 * Argument and state checks for Java callers.
 */
object Checks {

    /** Returns [value], or throws a [NullPointerException] when it is null. */
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("Unexpected null value")

    /** Returns [value], or [fallback] when it is null. */
    @JvmStatic
    fun <T> elvis(value: T?, fallback: T): T = value ?: fallback

    /** Throws an [IllegalStateException] with the formatted message when [condition] is false. */
    @JvmStatic
    fun assertThat(condition: Boolean, format: String, vararg args: Any?) {
        if (!condition) {
            throw IllegalStateException(if (args.isEmpty()) format else String.format(format, *args))
        }
    }

    /** Returns [value] when it lies within [min]..[max], else [fallback]. */
    @JvmStatic
    fun checkIn(value: Int, min: Int, max: Int, fallback: Int): Int = if (value in min..max) value else fallback

    /** Whether [collection] holds [item]; [valueIfNull] when there is no collection. */
    @JvmStatic
    fun <T> contains(collection: Collection<T>?, valueIfNull: Boolean, item: T): Boolean =
        collection?.contains(item) ?: valueIfNull
}
