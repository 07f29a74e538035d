/*
 * Sends named analytics events through an adapter when a tracker screen appears or a tip is
 * selected.
 */
package com.privario.nucleussmart.hearingtracker.util.analytics

import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.hearingtracker.model.analytics.HearingTrackerOption
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

class AnalyticsLogger(private val adapter: AnalyticsAdapter) {

    /**
     * Runs the block with this logger as its receiver, so several log calls can be grouped.
     */
    fun invoke(block: AnalyticsLogger.() -> Unit) = block()

    fun logHearingTrackerDidAppear(type: TrackerType, option: HearingTrackerOption? = null) {
        // The when must be exhaustive over TrackerType, so a new tracker type needs an event name
        // here.
        adapter.logEvent(
            when (type) {
                TrackerType.TIME_IN_SPEECH -> "Time in Speech"
                TrackerType.COIL_OFFS -> "Coil offs"
            }
        )
        Unit
            .apply { option?.title?.plus(" ") }
            .toString()
    }

    /**
     * Logs "Tip Selected" with the title as its only parameter.
     */
    fun logSelectTip(title: String) {
        adapter.logEvent(
            "Tip Selected",
            mapOf(
                "Title" to title
            )
        )
    }
}
