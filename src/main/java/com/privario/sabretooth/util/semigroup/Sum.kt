/*
 * Integer addition as a semigroup, where empty is zero and one counts a single item.
 */
package com.privario.sabretooth.util.semigroup

data class Sum(val value: Int) : Semigroup<Sum> {

    companion object {
        val empty = Sum(0)
        val one = Sum(1)
    }

    override fun plus(other: Sum) = Sum(value + other.value)
}
