/*
 * Declares a float-to-float filter that exposes a current value and can be reset.
 */
package com.privario.sabretooth.util

public interface Filter {
    public val value: Float
    public fun filter(input: Float): Float
    public fun reset()
}
