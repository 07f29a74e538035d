package com.privario.sabretooth.util

import java.util.LinkedList
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

/**
 * Calculates the checksum digit of a serial number.
 */
object SerialNumber {
    private fun leastSigAndRest(x: Int): Pair<Int, Int> = (x % 10) to (x / 10)

    /**
     * The sequence is lazy and infinite, so zip with the finite digits is what ends it.
     */
    internal fun multiplierSequence(): Sequence<Int> = sequence {
        yield(3)
        yield(1)
        yieldAll(multiplierSequence())
    }

    /**
     * Calculates the checksum digit of a serial number, weighting its digits from the least
     * significant one alternately by 3 and 1.
     */
    fun checksum(serialNumber: Int): Int {
        val sum = digits(serialNumber).reversed()
                .zip(multiplierSequence().asIterable())
                .sumBy { it.first * it.second }

        // Example: 1234 weights 4·3+3·1+2·3+1·1 = 22, so 10-2 gives 8. A sum ending in 0 gives 0,
        // not 10.
        return (10 - (sum % 10)).takeUnless { it == 10 } ?: 0
    }

    /**
     * Splits an Int into digits.
     */
    fun digits(x: Int): Iterable<Int> = LinkedList<Int>().also { list ->
        var n = x;
        // Zero and negative input yield no digits, so checksum gives 0.
        while (n > 0) {
            val (digit, rest) = leastSigAndRest(n)
            n = rest
            list.addFirst(digit)
        }
    }
}
