package com.privario.lego.compattooth

/**
 * Interface used for interacting with a Bluetooth profile
 */
interface CompatBluetoothProfile {

    /**
     * Indicates the proxy object that has been successfully connected
     */
    interface ServiceListener {

        /**
         * To be called when the profile proxy object has been successfully connected to the system
         *
         * @param profile         One of:
         *                        [CompatBluetoothProfile.HEARING_AID_PROFILE],
         *
         * @param proxy The CompatBluetoothProfile proxy object that can be used to interact with
         * the profile.
         */
        fun onServiceConnected(profile: Int, proxy: CompatBluetoothProfile)

        /**
         * To be called when the profile proxy object has been disconnected from the system
         *
         * @param profile         One of:
         *                        [CompatBluetoothProfile.HEARING_AID_PROFILE],
         *
         */
        fun onServiceDisconnected(profile: Int)
    }

    /**
     * Get a list of Bluetooth devices that are currently connected to this device.
     *
     * @return A new list of [CompatBluetoothDevice]s
     */
    val connectedDevices: List<CompatBluetoothDevice>

    /**
     * Get a list of all Bluetooth devices known to this profile.
     *
     * @return A new list of [CompatBluetoothDevice]s
     */
    val allDevices: List<CompatBluetoothDevice>

    /**
     * Get a list of [CompatBluetoothDevice]s that are NOT currently connected to this device.
     *
     * @return A new list of [CompatBluetoothDevice]s
     */
    val disconnectedDevices: List<CompatBluetoothDevice>

    /**
     * Holds the profile ids accepted by ServiceListener and
     * CompatBluetoothManager.getConnectedDevices.
     */
    companion object {

        // Kept equal to the platform's BluetoothProfile.HEARING_AID value so profile ids can be
        // passed to and from the Android APIs without mapping. Listener callbacks and
        // getConnectedDevices receive this plain Int rather than a typed value, so callers must
        // compare against this constant.
        const val HEARING_AID_PROFILE = 21
    }
}
