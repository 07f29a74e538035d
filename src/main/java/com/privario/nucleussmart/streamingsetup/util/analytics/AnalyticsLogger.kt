/*
 * Logs streaming-setup analytics by handing onboarding button presses, with their section,
 * straight to the shared CommonAnalyticsLogger.
 */
package com.privario.nucleussmart.streamingsetup.util.analytics

import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

class AnalyticsLogger(private val adapter: AnalyticsAdapter, private val commonAnalyticsLogger: CommonAnalyticsLogger) {

    /**
     * Lets callers write logger { logOnboardingButtonPress(...) }, running the block with this
     * logger as its receiver.
     */
    operator fun invoke(action: AnalyticsLogger.() -> Unit) {
        action.invoke(this)
    }

    fun logOnboardingButtonPress(button: AnalyticsOnboardingButton, section: AnalyticsOnboardingSection) {
        commonAnalyticsLogger.logOnboardingButtonPress(button, section)
    }
}
