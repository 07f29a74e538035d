package com.privario.sabretooth.util

import com.privario.sabretooth.model.Locus

/**
 * Analytics sink for processor connection events; each per-side call is keyed by the Locus it came
 * from.
 */
interface SpapiConnectorAnalyticsLogger {
    /**
     * Logs the Firmware version of the associated processor.
     */
    fun setFirmwareVersion(side: Locus, firmwareVersion: String?)

    /**
     * Logs the bonded devices of the associated processor.
     */
    fun setBondedDevices(bondedDevices: String)

    /**
     * Log a firmware error the processor encountered.
     */
    fun logFirmwareError(side: Locus, errorType: String, errorCode: Long)

    /**
     * Records that a stale key forced a fresh Diffie-Hellman exchange on the given side, and from
     * which source.
     */
    fun logStaleKeyRequiringForcedDiffieHellman(side: Locus, source: String)

    /**
     * Logs the state of the EnableStreaming command.
     */
    fun logEnableStreaming(side: Locus, state: String)

    /**
     * Sets the ASHA compatibility state
     */
    fun setAshaCompatibility(ashaCompatibility: AnalyticsAshaCompatibility)
}
