package com.privario.spapi.transport.ble.scan

import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiScanEvent

/**
 * A SP BLE API [SpapiScanEvent] which has detailed information about RSSI values reported from a scan.
 */
class BleSpapiScanEvent(timestamp: Long,
                        isConnectible: Boolean,
                        client: SpapiClientRecord,
                        scanResult: BleSpapiScanResult) : SpapiScanEvent(timestamp, isConnectible, client) {

    /**
     * Received signal strength indication.
     */
    val rssi = scanResult.rssi
}
