/*
 * Lists hearing tracker options, each paired with a readable title string.
 */
package com.privario.nucleussmart.hearingtracker.model.analytics

enum class HearingTrackerOption(val title: String) {
    CHANGE_GOAL("Change goal"),
    AMBIGUOUS_DATA("Ambiguous data"),
    INSUFFICIENT_DATA("Insufficient data")
}
