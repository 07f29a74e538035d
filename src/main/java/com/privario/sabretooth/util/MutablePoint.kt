package com.privario.sabretooth.util

/**
 * Simple class representing a point with mutable x/y values.
 */
data class MutablePoint<T : Number>(var x: T, var y: T) {

    /**
     * Set the new x/y coordinates of the point.
     */
    fun set(x: T, y: T) {
        // Mutates in place, which changes equals and hashCode; a point stored in a hash set may
        // then be lost.
        this.x = x
        this.y = y
    }
}
