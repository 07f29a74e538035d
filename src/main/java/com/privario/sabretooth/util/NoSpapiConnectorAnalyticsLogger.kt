package com.privario.sabretooth.util

import com.privario.sabretooth.model.Locus

/**
 * [SpapiConnectorAnalyticsLogger] that does nothing when the event is logged.
 *
 * Use when SPAPI is not available.
 */
class NoSpapiConnectorAnalyticsLogger : SpapiConnectorAnalyticsLogger {

    /**
     * Every method is a no-op, so callers need no null checks when SPAPI is unavailable.
     */
    override fun setAshaCompatibility(ashaCompatibility: AnalyticsAshaCompatibility) {}

    override fun setFirmwareVersion(side: Locus, firmwareVersion: String?) {}

    override fun setBondedDevices(bondedDevices: String) {}

    override fun logEnableStreaming(side: Locus, state: String) {}

    override fun logFirmwareError(side: Locus, errorType: String, errorCode: Long) {}

    override fun logStaleKeyRequiringForcedDiffieHellman(side: Locus, source: String) {}
}
