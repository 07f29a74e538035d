/*
 * Turns a program icon into the fixed text label that AnalyticsLogger sends as the "Program Type"
 * or "Program" property of its events.
 */
package com.privario.nucleussmart.controls.util.analytics

import com.privario.spapi.`val`.IconVal

object AnalyticsUtils {

    fun stringForEnvironment(programIcon: IconVal.Enum): String {
        // With no else branch, Kotlin requires every IconVal.Enum constant here, so adding a
        // constant breaks compilation until it gets a label; ICON_2, for example, returns "Program
        // 2".
        return when (programIcon) {
            IconVal.Enum.ICON_1 -> "Program 1"
            IconVal.Enum.ICON_2 -> "Program 2"
            IconVal.Enum.ICON_3 -> "Program 3"
            IconVal.Enum.ICON_4 -> "Program 4"
            IconVal.Enum.ONE_ON_ONE -> "One On One"
            IconVal.Enum.CAFE -> "Cafe"
            IconVal.Enum.CAR -> "Car"
            IconVal.Enum.DISTANCE -> "Distance"
            IconVal.Enum.GROUP -> "Group"
            IconVal.Enum.HOME -> "Home"
            IconVal.Enum.MUSIC -> "Music"
            IconVal.Enum.OUTDOOR -> "Outdoor"
            IconVal.Enum.SCHOOL -> "School"
            IconVal.Enum.TV -> "TV"
            IconVal.Enum.WORK -> "Work"
            IconVal.Enum.SHOPPING -> "Shopping"
            IconVal.Enum.AUTO -> "Auto"
        }
    }
}
