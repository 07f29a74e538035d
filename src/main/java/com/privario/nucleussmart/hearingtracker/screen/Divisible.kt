package com.privario.nucleussmart.hearingtracker.screen

interface Divisible<T> {
    /**
     * Returns the ratio of this value to other as a Float.
     */
    fun div(other: T): Float
}
