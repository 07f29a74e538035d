package com.privario.nucleussmart.welcome.util.analytics

import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

/**
 * Logs the welcome tour's own events through the adapter and forwards the shared ones to the
 * common logger.
 */
class AnalyticsLogger(private val adapter: AnalyticsAdapter, private val commonAnalyticsLogger: CommonAnalyticsLogger) {

    /**
     * Lets callers write logger { ... } to run several log calls with this logger as receiver.
     */
    operator fun invoke(action: AnalyticsLogger.() -> Unit) {
        action.invoke(this)
    }

    /**
     * A swipe of the welcome tour from the page named [from] to the page named [to].
     */
    fun logAppTourChange(from: String, to: String) {
        adapter.logEvent("App Tour Changed", mapOf("From" to from, "To" to to))
    }

    fun logOnboardingButtonPress(button: AnalyticsOnboardingButton, section: AnalyticsOnboardingSection) {
        commonAnalyticsLogger.logOnboardingButtonPress(button, section)
    }

    fun logEnterDemoMode(from: DemoMode.Enter) {
        commonAnalyticsLogger.logEnterDemoMode(from)
    }

    fun clearRecipientConfiguration() {
        commonAnalyticsLogger.clearRecipientConfiguration()
    }

    fun clearRecipientInformation() {
        commonAnalyticsLogger.clearRecipientInformation()
    }
}
