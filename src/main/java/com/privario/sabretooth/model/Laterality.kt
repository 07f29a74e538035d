/*
 * A sealed type with two variants: every Unilateral instance equals every other and shares one
 * hash, while Bilateral instances compare by split.
 */
package com.privario.sabretooth.model

sealed class Laterality {

    class Unilateral : Laterality() {
        override fun equals(other: Any?): Boolean {
            return javaClass == other?.javaClass
        }

        override fun hashCode(): Int {
            return Unilateral::class.java.hashCode()
        }
    }

    data class Bilateral(val split: Boolean) : Laterality()
}
