package com.privario.remotecheck.digittriplettest.model

import com.privario.remotecheck.digittriplettest.util.toTriplet
import java.util.Date
import kotlin.random.Random

class RandomTripletSequence(private val digits: Set<Int>) : TripletGenerator {
    private companion object {
        @Deprecated("Number of digits in triplet should be replaced with unique")
        private const val MINIMUM_NUMBER_OF_DIGITS_IN_TRIPLET = 3
    }

    /**
     * Seeded from the current wall-clock time, so each instance yields a different sequence.
     */
    private val random = Random(Date().time)
    // digits not yet used in the current round
    private val collection = HashSet<Int>()

    @Synchronized
    override fun next(): Triplet {
        val triplet = ArrayList<Int>()
        // Needs at least three distinct digits; with fewer, no new digit can ever be added and
        // this loop never ends.
        do {
            // Refill with all digits once every digit has been used
            if (collection.isEmpty()) {
                collection.addAll(digits)
            }
            // After a refill, this can pick a digit already in the triplet; it is skipped and
            // stays in the pool for later triplets.
            val digit = collection.random(random)
            // We need to avoid duplicate digits
            if (digit !in triplet) {
                triplet.add(digit)
                collection.remove(digit)
            }
        } while (triplet.size < MINIMUM_NUMBER_OF_DIGITS_IN_TRIPLET)
        // with all digits in the triplet *unique*, we can convert it into a triplet.
        return triplet.toTriplet()
    }

    /**
     * Clearing the pool makes the next call start a fresh round with every digit available.
     */
    @Synchronized
    override fun restart() {
        collection.clear()
    }
}
