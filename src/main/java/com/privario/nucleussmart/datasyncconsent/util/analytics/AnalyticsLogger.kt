/*
 * Wraps an analytics adapter with one method per data sync consent uplift event, each sending a
 * fixed event name.
 */
package com.privario.nucleussmart.datasyncconsent.util.analytics

import com.privario.sabretooth.util.analytics.AnalyticsAdapter

class AnalyticsLogger constructor(private val adapter: AnalyticsAdapter) {

    /**
     * Runs the block with this logger as receiver, so several events can be logged inside one
     * call.
     */
    inline operator fun invoke(block: AnalyticsLogger.() -> Unit) {
        block()
    }

    fun logDataSyncConsentUpliftDisplayed() {
        adapter.logEvent(
            "DataSyncConsentUplift displayed"
        )
    }

    fun logDataSyncConsentUpliftEnabled(tappedNotNowFirst: Boolean) {
        // The Boolean is sent as the string True or False.
        val params = mapOf("Tapped Not Now First" to if (tappedNotNowFirst) "True" else "False")

        adapter.logEvent(
            "Data Sync Consent Uplift Enabled",
            params
        )
    }

    fun logDataSyncConsentUpliftNotNow() {
        adapter.logEvent(
            "Data Sync Consent Uplift Not Now"
        )
    }
}
