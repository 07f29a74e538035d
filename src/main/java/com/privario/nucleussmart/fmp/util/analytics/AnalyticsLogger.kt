/*
 * Sends vibration-mode change events to an AnalyticsAdapter and forwards screen visits to a
 * CommonAnalyticsLogger. Bilateral and unilateral changes share one event name and differ only in
 * their property keys.
 */
package com.privario.nucleussmart.fmp.util.analytics

import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

class AnalyticsLogger(
    private val adapter: AnalyticsAdapter,
    private val commonAnalyticsLogger: CommonAnalyticsLogger
) {

    /**
     * Runs the action once, immediately, with this logger, so callers can write a block such as
     * logger { it.logVisitedScreen(screen) }.
     */
    operator fun invoke(action: (AnalyticsLogger) -> Unit) {
        action(this)
    }

    /**
     * Builds one "Previous … enabled" entry per Locus value, followed by one "Current … enabled"
     * entry per Locus value, with the Boolean written as text. Two loci would give four
     * properties.
     */
    fun logBilateralVibrationModeChanged(previousEnabled: BiPair<Boolean>, enabled: BiPair<Boolean>) = adapter.logEvent(
        KEY_FMP_VIBRATION_MODE_CHANGED,
        mapOf(*(Locus.values.map {
            "Previous $it enabled" to "${previousEnabled[it]}"
        } + Locus.values.map {
            "Current $it enabled" to "${enabled[it]}"
        }).toTypedArray())
    )

    fun logUnilateralVibrationModeChanged(enabled: Boolean) = adapter.logEvent(
        KEY_FMP_VIBRATION_MODE_CHANGED,
        mapOf("enabled" to "$enabled")
    )

    fun logVisitedScreen(
        screen: AnalyticsVisitedScreen,
        properties: Map<String, String>? = null
    ) {
        // Passes the screen and the optional properties through unchanged, so any null handling is
        // up to the common logger.
        commonAnalyticsLogger.logVisitedScreen(screen, properties)
    }

    companion object {
        private const val KEY_FMP_VIBRATION_MODE_CHANGED = "Vibration mode changed"
    }
}
