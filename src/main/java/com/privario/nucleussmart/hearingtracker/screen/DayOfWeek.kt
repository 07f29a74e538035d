/*
 * Maps java.util.Calendar day constants to a Monday-first enum and steps backward through the
 * week, wrapping from Monday to Sunday.
 */
package com.privario.nucleussmart.hearingtracker.screen

import java.util.Calendar

enum class DayOfWeek(val value: Int, private val index: Int) {
    MONDAY(Calendar.MONDAY, 0),
    TUESDAY(Calendar.TUESDAY, 1),
    WEDNESDAY(Calendar.WEDNESDAY, 2),
    THURSDAY(Calendar.THURSDAY, 3),
    FRIDAY(Calendar.FRIDAY, 4),
    SATURDAY(Calendar.SATURDAY, 5),
    SUNDAY(Calendar.SUNDAY, 6);

    /**
     * Adding the array size before subtracting keeps the modulo operand non-negative, so MONDAY
     * (index 0) gives (0 + 7 - 1) % 7 = 6, which is SUNDAY.
     */
    fun previous(): DayOfWeek = values().let { weeks -> weeks[(index + weeks.size - 1) % weeks.size] }

    companion object {
        /**
         * Any integer other than the seven Calendar day constants throws IllegalArgumentException.
         */
        fun fromCalendarInt(value: Int): DayOfWeek {
            return when (value) {
                MONDAY.value -> MONDAY
                TUESDAY.value -> TUESDAY
                WEDNESDAY.value -> WEDNESDAY
                THURSDAY.value -> THURSDAY
                FRIDAY.value -> FRIDAY
                SATURDAY.value -> SATURDAY
                SUNDAY.value -> SUNDAY

                else -> throw IllegalArgumentException("\"$value\" is not a valid day constant from java.util.Calendar.")
            }
        }
    }
}
