/*
 * Combines two semigroup values pairwise, adding the first parts together and the second parts
 * together.
 */
package com.privario.sabretooth.util.semigroup

data class Paired<F: Semigroup<F>, S: Semigroup<S>>(val first: F, val second: S) : Semigroup<Paired<F, S>> {
    override fun plus(other: Paired<F, S>): Paired<F, S> {
        return Paired(this.first + other.first, this.second + other.second)
    }
}
