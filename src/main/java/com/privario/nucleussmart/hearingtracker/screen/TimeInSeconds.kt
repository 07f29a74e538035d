/*
 * Wraps a count of seconds so durations can be added, ordered, scaled and divided into a ratio;
 * toHours divides by the seconds in one hour as a Float, so 5400 seconds gives 1.5.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.sabretooth.util.semigroup.Semigroup
import java.util.concurrent.TimeUnit

data class TimeInSeconds(val seconds: Long) :
    Semigroup<TimeInSeconds>, Comparable<TimeInSeconds>, Divisible<TimeInSeconds> {

    companion object {
        val zero = TimeInSeconds(0L)

        private val SECONDS_PER_HOUR = TimeUnit.HOURS.toSeconds(1L).toFloat()
    }

    fun toHours() = seconds / SECONDS_PER_HOUR

    override fun div(other: TimeInSeconds): Float = seconds / other.seconds.toFloat()

    override operator fun plus(other: TimeInSeconds): TimeInSeconds = TimeInSeconds(this.seconds + other.seconds)

    /**
     * Rounds to the nearest second, so 3 seconds times 0.5 gives 2.
     */
    operator fun times(factor: Double): TimeInSeconds = TimeInSeconds(Math.round(this.seconds * factor))

    override operator fun compareTo(other: TimeInSeconds): Int = this.seconds.compareTo(other.seconds)

}
