package com.privario.spapi.transport.ble

/**
 * The LePreferredPhy type is annotated for API level 26 and later.
 */
internal interface BluetoothSpapiManager {

    /**
     * Preferred LE physical layer type.
     */
    var preferredPhy: LePreferredPhy?
}
