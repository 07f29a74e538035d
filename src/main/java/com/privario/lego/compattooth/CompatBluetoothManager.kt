package com.privario.lego.compattooth

/**
 * Interface used for retrieving the [CompatBluetoothAdapter] and connected devices
 */
interface CompatBluetoothManager {

    /**
     * The [CompatBluetoothAdapter] for interacting with Bluetooth
     */
    val adapter: CompatBluetoothAdapter

    /**
     * Get a list of Bluetooth devices of the specified [CompatBluetoothProfile] that are currently connected to this device.
     *
     * @param profile the Compat Bluetooth profile to fetch the connected devices for
     *
     * @return a list of connected [CompatBluetoothDevice]s
     */
    fun getConnectedDevices(profile: Int): List<CompatBluetoothDevice>
}
