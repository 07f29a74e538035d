/*
 * Records pairing and onboarding analytics events. Some methods hand straight off to
 * CommonAnalyticsLogger, while the rest build an event name and a map of string properties and
 * send it to AnalyticsAdapter themselves. The invoke operator lets a caller run several log calls
 * in one block with this logger as the receiver.
 */
package com.privario.nucleussmart.pairing.util.analytics

import com.privario.nucleussmart.core.model.AnalyticsButtonType
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.core.model.LogoutSource
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.pairing.model.AnalyticsLocationRequestResult
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

class AnalyticsLogger(private val adapter: AnalyticsAdapter, private val commonAnalyticsLogger: CommonAnalyticsLogger) {

    /**
     * Runs the block with this logger as the receiver, so a caller can write analyticsLogger {
     * logEnterDemoMode(from) } and name no receiver inside the block.
     */
    operator fun invoke(action: AnalyticsLogger.() -> Unit) = action()

    fun logOnboardingButtonPress(button: AnalyticsOnboardingButton, section: AnalyticsOnboardingSection) =
        commonAnalyticsLogger.logOnboardingButtonPress(button, section)

    fun logOnboardingButtonPress(button: AnalyticsOnboardingButton, buttonType: AnalyticsButtonType, section: AnalyticsOnboardingSection) =
        commonAnalyticsLogger.logOnboardingButtonPress(button, buttonType, section)

    fun logEnterDemoMode(from: DemoMode.Enter) = commonAnalyticsLogger.logEnterDemoMode(from)

    fun logLocationRequestResult(result: AnalyticsLocationRequestResult) {
        adapter.logEvent(
            name = "Location Request Result",
            props = mapOf(
                "Result" to result.title
            )
        )
    }

    /**
     * The timing is sent as text, so 1500L becomes "1500". The onboarding section is always the
     * connecting-to-processors title, whoever calls this.
     */
    fun logConnectingToProcessors(connectingTime: Long) {
        adapter.logEvent(
            name = "Connecting to processors",
            props = mapOf(
                "Timing (ms)" to connectingTime.toString(),
                "Onboarding Section" to AnalyticsOnboardingSection.CONNECTING_TO_PROCESSORS.title
            )
        )
    }

    /**
     * Only the side's name goes into the event; no other coil or presence detail is attached.
     */
    fun logPhysicalPresenceTestCoilRemoved(side: Locus) {
        adapter.logEvent(
            name = "PPT Coil Off",
            props = mapOf(
                "Side" to side.name
            )
        )
    }

    fun logLogoutDialogUserResponse(source: LogoutSource, didLogOut: Boolean) =
        commonAnalyticsLogger.logLogoutDialogUserResponse(source, didLogOut)
}
