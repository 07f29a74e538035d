/*
 * Holds a UTC offset in milliseconds and renders it as a label such as UTC+5:30, which
 * toSimpleTimeZone also uses as the zone ID. Offsets come either from a zone at a given instant or
 * from a whole number of hours within the range fromHours checks.
 */
package com.privario.nucleussmart.hearingtracker.model.persist

import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

data class TimeZoneOffset(
        val offsetInMs: Int
) {
    override fun toString(): String {
        val hours = if (offsetInMs < 0) "UTC-" else "UTC+"
        // Each step splits off the next unit and stops once the remainder is zero, so trailing
        // zero parts are omitted: 19800000 gives 5 hours remainder 1800000, then 30 minutes
        // remainder 0, printed as UTC+5:30. Hours are not padded.
        val (hoursBeforeMinutesRem, minutesRem) = (abs(offsetInMs) divMod MILLISECONDS_PER_HOUR)
        when (minutesRem) {
            0 -> return hours + hoursBeforeMinutesRem

            else -> {
                val (minutesBeforeSecondsRem, secondsRem) = (minutesRem divMod MILLISECONDS_PER_MINUTE)
                when (secondsRem) {
                    0 -> return hours + hoursBeforeMinutesRem + ":" + minutesBeforeSecondsRem.padLeft(2)

                    else -> {
                        val (secondsBeforeMillisRem, millisRem) = (secondsRem divMod MILLISECONDS_PER_SECOND)
                        when (millisRem) {
                            0 -> return hours + hoursBeforeMinutesRem + ":" + minutesBeforeSecondsRem.padLeft(2) + ":" + secondsBeforeMillisRem.padLeft(2)

                            else -> return hours + hoursBeforeMinutesRem + ":" + minutesBeforeSecondsRem.padLeft(2) + ":" + secondsBeforeMillisRem.padLeft(2) + "." + millisRem.padLeft(3)
                        }
                    }
                }
            }
        }
    }

    fun toSimpleTimeZone() = SimpleTimeZone(offsetInMs, toString())

    companion object {
        private const val MIN_TZ_OFFSET = -12
        private const val MAX_TZ_OFFSET = 14

        const val MILLISECONDS_PER_SECOND = 1000
        const val MILLISECONDS_PER_MINUTE = 60000
        const val MILLISECONDS_PER_HOUR = 3600000

        // getOffset at that instant includes any daylight saving shift in force then.
        fun at(date: Date, tz: TimeZone) = TimeZoneOffset(tz.getOffset(date.time))
        fun fromHours(hours: Int) = when {
            // The bounds are inclusive, so -12 and 14 are accepted; only whole hours can be built
            // here.
            hours !in MIN_TZ_OFFSET..MAX_TZ_OFFSET ->
                throw IllegalArgumentException("Timezone offset must be between UTC-12 and UTC+14, but was $hours")

            else ->
                TimeZoneOffset(TimeUnit.HOURS.toMillis(hours.toLong()).toInt())
        }

        private infix fun Int.divMod(other: Int): Pair<Int, Int> = Pair(this / other, this % other)

        private infix fun Int.padLeft(size: Int): String = "$this".padStart(size, '0')
    }
}
