/*
 * Wraps an analytics adapter and logs a selection as a named event with one property holding the
 * selection's title.
 */
package com.privario.nucleussmart.uplift.util.analytics

import com.privario.nucleussmart.uplift.model.AnalyticsAccountUpliftSelection
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

class AnalyticsLogger(private val adapter: AnalyticsAdapter) {

    /**
     * Runs the block with this logger as receiver, so callers can write logger {
     * logWhoseProcessorChoice(x) }.
     */
    operator fun invoke(action: AnalyticsLogger.() -> Unit) {
        action.invoke(this)
    }

    fun logWhoseProcessorChoice(selectionAnalytics: AnalyticsAccountUpliftSelection) {

        val param = mapOf("Whose Processor" to selectionAnalytics.title)

        adapter.logEvent(name = "Whose Processor Selection", props = param)
    }
}
