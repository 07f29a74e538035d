package com.privario.lego.compattooth

/**
 * Compatibility layer of the Android BluetoothDevice
 */
interface CompatBluetoothDevice {

    /**
     * Bond states of a remote device; UNKNOWN is used when the state does not map to the others.
     */
    enum class BondState {
        NONE,
        BONDING,
        BONDED,
        UNKNOWN
    }

    /**
     * Both previous and new states are carried so observers can detect a completed or failed
     * bonding attempt.
     */
    data class BondStateChange(
        val device: CompatBluetoothDevice,
        val previousBondState: BondState,
        val bondState: BondState
    )

    /**
     * The description is a readable label for logs; UNKNOWN covers PHY values that do not map to
     * the others.
     */
    enum class Phy(val description: String) {
        LE_1M("1M PHY"),
        LE_2M("2M PHY"),
        CODED("CODED"),
        UNKNOWN("UNKNOWN");
    }

    /**
     * Returns the Bluetooth hardware address of this BluetoothDevice instance.
     *
     * @return string containing the address
     */
    val address: String

    /**
     * Returns the name of the remote Bluetooth device.
     *
     * @return the Bluetooth name, or null if there was a problem
     */
    val name: String?

    /**
     * Get the bond state of the remote device.
     *
     * @return the bond state
     */
    val bondState: BondState

    /**
     * Connect to GATT Server hosted by this device. Caller acts as GATT client. The callback is used
     * to deliver results to Caller, such as connection status as well as any further GATT client
     * operations. The method returns a BluetoothGatt instance. You can use BluetoothGatt to
     * conduct GATT client operations.
     *
     * @param autoConnect Whether to directly connect to the remote device (false)
     * or to automatically connect as soon as the remote device becomes available (true).
     * @param callback GATT callback handler that will receive asynchronous callbacks.
     * @return A [CompatBluetoothGatt] instance or null on error.
     */
    fun connectGatt(autoConnect: Boolean, callback: CompatBluetoothGattCallback): CompatBluetoothGatt?

    /**
     * Removes a bond between the local device and this device.
     *
     * @return true for broadcast of the actual bond removal, else false.
     */
    fun removeBond(): Boolean

    /**
     * Create a bond between the local device and this device.
     *
     * @return true for broadcast of the actual bond creation, else false.
     */
    fun createBond(): Boolean
}
