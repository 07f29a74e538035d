package com.privario.lego.compattooth

import android.os.Build
import androidx.annotation.RequiresApi
import java.util.UUID

/**
 * Compatibility layer of the Android BluetoothGatt
 */
interface CompatBluetoothGatt {

    /**
     * Status codes compared against the status argument of the GATT callbacks; success is zero.
     */
    companion object {
        const val GATT_SUCCESS = 0x0000
        const val GATT_FAILURE = 0x0101
        const val GATT_READ_CHARACTERISTIC_FAIL = 0x0201
        const val GATT_WRITE_CHARACTERISTIC_FAIL = 0x0202
        const val GATT_READ_DESCRIPTOR_FAIL = 0x0203
        const val GATT_WRITE_DESCRIPTOR_FAIL = 0x0204

        /**
         * 23 bytes is the default ATT MTU before any exchange; requestMtu values are expected
         * within 23 to 251.
         */
        const val MTU_DEFAULT = 23
        const val MTU_MAX = 251
    }

    /**
     * Return the remote device being connected to
     */
    val device: CompatBluetoothDevice

    /**
     * Get a service with the given UUID
     *
     * @return A [CompatBluetoothGattService] instance or null on error.
     */
    fun getService(uuid: UUID): CompatBluetoothGattService?

    /**
     * The given [characteristic] to be read from the associated remote device.
     *
     * @return true on success, else false
     */
    fun readCharacteristic(characteristic: CompatBluetoothGattCharacteristic): Boolean

    /**
     * Discovers services offered by a remote device as well as their characteristics and descriptors.
     *
     * @return true on success else false.
     */
    fun discoverServices(): Boolean

    /**
     * Writes a given [characteristic] and its values to the associated remote device.
     *
     * @return true on success, else false
     */
    fun writeCharacteristic(characteristic: CompatBluetoothGattCharacteristic): Boolean

    /**
     * Request the Mtu of current connection.
     *
     * @return Current Mtu size value if the current connection is available.
     */
    val mtu: Int?

    /**
     * Request a given MTU.
     * @return true if the request was initiated successfully
     */
    fun requestMtu(mtu: Int): Boolean

    /**
     * Enable or disable notifications/indications for a given characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enable If true, enable notification.  False otherwise.
     * @return true, if the requested notification status was set successfully
     */
    fun setCharacteristicNotification(characteristic: CompatBluetoothGattCharacteristic, enable: Boolean): Boolean

    /**
     * Request connection priority.
     *
     * @param connectionPriority Request a specific connection priority. Must be one of
     * [BluetoothGatt#CONNECTION_PRIORITY_BALANCED][BluetoothGatt.CONNECTION_PRIORITY_BALANCED],
     * [BluetoothGatt#CONNECTION_PRIORITY_HIGH][BluetoothGatt.CONNECTION_PRIORITY_HIGH] or
     * [BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER][BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER].
     *
     * @return true, if the request to update connection parameter was initiated successful
     */
    fun requestConnectionPriority(connectionPriority: Int): Boolean

    /**
     * Disconnects an established connection, or cancels a connection attempt currently in progress.
     */
    fun disconnect()

    /**
     * Close this Bluetooth GATT client.
     *
     * Application should call this method as early as possible after it is done with this GATT client.
     *
     */
    fun close()

    /**
     * Read the RSSI for a connected remote device.
     */
    fun readRemoteRssi(): Boolean

    /**
     * Completion is reported through onDescriptorWrite; the return value only says whether the
     * request started.
     */
    fun writeDescriptor(descriptor: CompatBluetoothGattDescriptor): Boolean

    fun readDescriptor(descriptor: CompatBluetoothGattDescriptor): Boolean

    /**
     * Returns nothing; the result arrives in onPhyRead.
     */
    fun readPhy()

    /**
     * Only for API 26 and above; the outcome is reported through onPhyUpdate.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun setPreferredPhy(txPhy: Int, rxPhy: Int, options: Int)
}
