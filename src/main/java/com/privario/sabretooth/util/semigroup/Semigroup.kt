/*
 * Contract for types that can combine two of their own values into one through the plus operator.
 */
package com.privario.sabretooth.util.semigroup

interface Semigroup<T> {
    operator fun plus(other: T): T
}
