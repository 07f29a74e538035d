/*
 * Scan configuration for startScan: a scan mode, BALANCED by default, plus a callback type.
 */
package com.privario.lego.compattooth

class CompatScanSettings(

    /**
     * Returns the scan mode configured for scan
     */
    val scanMode : ScanMode = ScanMode.BALANCED
) {

    enum class ScanMode {
        OPPORTUNISTIC,
        LOW_POWER,
        BALANCED,
        LOW_LATENCY
    }

    enum class CallbackType {
        ALL_MATCHES,
        FIRST_MATCH,
        MATCH_LOST,
        UNKNOWN
    }

    /**
     * Starts null; only code inside this class can set it.
     */
    var callbackType: CallbackType? = null
        private set
}
