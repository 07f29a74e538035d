package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiScanEvent

/**
 * A [SpapiScanEvent] of a simulated processor, with the signal strength the simulation chose.
 */
class SimulatedScanEvent(
    timestamp: Long,
    isConnectible: Boolean,
    spapiClientRecord: SpapiClientRecord,
    /**
     * Received signal strength indication.
     */
    val rssi: Int
) : SpapiScanEvent(timestamp, isConnectible, spapiClientRecord)
