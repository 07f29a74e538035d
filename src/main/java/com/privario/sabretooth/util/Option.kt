package com.privario.sabretooth.util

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
