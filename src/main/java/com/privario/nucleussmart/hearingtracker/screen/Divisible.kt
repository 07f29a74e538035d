/*
 * Declares a division operator that yields a Float ratio between values of type T.
 */
package com.privario.nucleussmart.hearingtracker.screen

interface Divisible<T> {
    operator fun div(other: T): Float
}
