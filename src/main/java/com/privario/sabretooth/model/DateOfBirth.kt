/*
 * Stores a birth date and derives the age in whole years.
 */
package com.privario.sabretooth.model

import java.util.Calendar

data class DateOfBirth(
    val year: Int,
    val month: Int,
    val day: Int
) {
    fun calculateAge(now: Calendar = Calendar.getInstance()): Int {
        var age = now.get(Calendar.YEAR) - year

        // Calendar.MONTH is zero-based, so month must be zero-based too.
        val currentMonth = now.get(Calendar.MONTH)
        // Today's date matching the birth date counts as a birthday already reached.
        val hadBirthday = currentMonth > month || (currentMonth == month && now.get(Calendar.DAY_OF_MONTH) >= day)
        if (!hadBirthday) {
            age -= 1
        }

        return age
    }

}
