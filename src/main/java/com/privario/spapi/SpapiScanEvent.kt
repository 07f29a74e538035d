package com.privario.spapi

/**
 * A generic object representing a SPAPI scan event.
 *
 * @category SPAPI Scanning
 */
abstract class SpapiScanEvent internal constructor(
    /**
     * Returns the time at which the spapi scan event occurred.
     * Devices may be scanned at different times over a scan session, this value can be used to know
     * when the device was scanned.
     */
    val timestamp: Long,
    /**
     * Returns whether or not the device is connectible.
     */
    val isConnectible: Boolean,
    /**
     * The [SpapiClientRecord] that renders service compatibility information during scan result
     * collection.
     */
    val spapiClientRecord: SpapiClientRecord
)
