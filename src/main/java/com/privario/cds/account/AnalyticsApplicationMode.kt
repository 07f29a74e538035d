package com.privario.cds.account

/**
 * An enumeration representing the possible application modes the Application can be in when an
 * Analytics Event is recorded
 *
 * @property title the human readable name of the [AnalyticsApplicationMode] for tagging the Analytics
 *   Event
 */
enum class AnalyticsApplicationMode(val title: String) {
    /**
     * The titles are tag values on Analytics Events, so renaming one splits the reported data.
     */
    REAL("Real"),
    PRACTICE("Practice")
}
