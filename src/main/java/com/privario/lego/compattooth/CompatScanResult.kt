package com.privario.lego.compattooth

/**
 * Represents a single scan result from a Compat Bluetooth advertisement
 */
data class CompatScanResult(

    val device : CompatBluetoothDevice,

    /**
     * Returns a scan record, which is a combination of advertisement and scan response
     */
    val scanRecord : CompatScanRecord,

    /**
     * Returns the received signal strength in dBm.
     */
    val rssi : Int,

    /**
     * Returns timestamp of the scan in nano-seconds since device boot.
     */
    val timestampNanos : Long

)
