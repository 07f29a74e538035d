/*
 * Keeps three digits in order; iterating over it yields a, then b, then c.
 */
package com.privario.remotecheck.digittriplettest.model

import com.privario.remotecheck.digittriplettest.util.Digit

data class Triplet(@Digit val a: Int, @Digit val b: Int, @Digit val c: Int) : Iterable<Int> {
    override fun iterator(): Iterator<Int> {
        return sequenceOf(a, b, c).iterator()
    }
}
