/*
 * Maps each Bluetooth PHY value to the SpapiClient connection type; JvmName fixes the Java class
 * name as GattClientKt.
 */
@file:JvmName("GattClientKt")

package com.privario.spapi.transport.ble.device

import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.spapi.SpapiClient

/**
 * Exhaustive over all four PHY values, with UNKNOWN mapped to UNKNOWN.
 */
fun CompatBluetoothDevice.Phy.toConnectionType(): SpapiClient.ConnectionType {
    return when(this) {
        CompatBluetoothDevice.Phy.LE_1M -> SpapiClient.ConnectionType.BLUETOOTH_1M_PHY
        CompatBluetoothDevice.Phy.LE_2M -> SpapiClient.ConnectionType.BLUETOOTH_2M_PHY
        CompatBluetoothDevice.Phy.CODED -> SpapiClient.ConnectionType.CODED
        CompatBluetoothDevice.Phy.UNKNOWN -> SpapiClient.ConnectionType.UNKNOWN
    }
}
