package com.privario.lego.compattooth

import com.privario.lego.compattooth.CompatBluetoothAdapter.ConnectionState

/**
 * Compatibility layer of the Android BluetoothGattCallback
 */
abstract class CompatBluetoothGattCallback {

    /**
     * Callback indicating when GATT client has connected/disconnected to/from a remote
     * GATT server.
     *
     * @param gatt GATT client
     * @param status Status of the connect or disconnect operation.
     * [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the operation succeeds.
     * @param newState Returns the new [ConnectionState].
     */
    open fun onConnectionStateChange(gatt: CompatBluetoothGatt?, status: Int, newState: ConnectionState) {}

    /**
     * Callback invoked when the list of remote services, characteristics and descriptors
     * for the remote device have been updated, ie new services have been discovered.
     *
     * @param gatt GATT client
     * @param status [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the remote device
     * has been explored successfully.
     */
    open fun onServicesDiscovered(gatt: CompatBluetoothGatt?, status: Int) {}

    /**
     * Callback reporting the result of a characteristic read operation.
     *
     * @param gatt GATT client
     * @param characteristic Characteristic that was read from the associated remote device.
     * @param status [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the read operation was completed successfully.
     */
    open fun onCharacteristicRead(gatt: CompatBluetoothGatt?, characteristic: CompatBluetoothGattCharacteristic?, status: Int) {}

    /**
     * Callback indicating the result of a characteristic write operation.
     *
     * <p>If this callback is invoked while a reliable write transaction is
     * in progress, the value of the characteristic represents the value
     * reported by the remote device. An application should compare this
     * value to the desired value to be written. If the values don't match,
     * the application must abort the reliable write transaction.
     *
     * @param gatt GATT client
     * @param characteristic Characteristic that was written to the associated remote device.
     * @param status The result of the write operation
     * [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the operation succeeds.
     */
    open fun onCharacteristicWrite(gatt: CompatBluetoothGatt?, characteristic: CompatBluetoothGattCharacteristic?, status: Int) {}

    /**
     * Callback triggered as a result of a remote characteristic notification.
     *
     * @param gatt GATT client the characteristic is associated with
     * @param characteristic Characteristic that has been updated as a result of a remote notification event.
     */
    open fun onCharacteristicChanged(gatt: CompatBluetoothGatt?, characteristic: CompatBluetoothGattCharacteristic?) {}

    /**
     * Callback reporting the size of the MTU used.
     *
     * @param gatt GATT client
     * @param mtu The new MTU size
     * @param status [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the MTU has been changed successfully
     */
    open fun onMtuChanged(gatt: CompatBluetoothGatt?, mtu: Int, status: Int) {}

    /**
     * Callback indicating the RSSI has been read.
     *
     * @param gatt GATT client
     * @param rssi The new RSSI value
     * @param status [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the RSSI was read successfully
     */
    open fun onReadRemoteRssi(gatt: CompatBluetoothGatt?, rssi: Int, status: Int) {}

    /**
     * Callback indicating the connection parameters were updated.
     *
     * @param gatt GATT client involved
     * @param interval Connection interval used on this connection, 1.25ms unit. Valid range
     * is from 6 (7.5ms) to 3200 (4000ms). 65535 if this was not set, but updated to non default @hide
     * @param latency Slave latency for the connection in number of connection events. Valid range
     * is from 0 to 499
     * @param timeout Supervision timeout for this connection, in 10ms unit. Valid range is from
     * 100 (1000ms) to 3200 (32000ms)
     * @param status [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the connection has been updated successfully @hide
     */
    open fun onConnectionUpdated(gatt: CompatBluetoothGatt?, interval: Int, latency: Int, timeout: Int, status: Int) {}

    /**
     * Callback invoked when a reliable write transaction has been completed.
     *
     */
    open fun onReliableWriteCompleted(gatt: CompatBluetoothGatt?, status: Int) {}

    /**
     * Callback reporting the result of a descriptor read operation.
     *
     * @param gatt GATT client
     * @param descriptor Descriptor that was read from the associated remote device.
     * @param status [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the read operation was completed successfully
     */
    open fun onDescriptorRead(gatt: CompatBluetoothGatt?, descriptor: CompatBluetoothGattDescriptor?, status: Int) {}

    /**
     * Callback indicating the result of a descriptor write operation.
     *
     * @param gatt GATT client
     * @param descriptor Descriptor that was write to the associated remote device.
     * @param status The result of the write operation [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS]
     * if the operation succeeds.
     */
    open fun onDescriptorWrite(gatt: CompatBluetoothGatt?, descriptor: CompatBluetoothGattDescriptor?, status: Int) {}

    /**
     * Callback indicating the active TX and RX PHY.
     * @param gatt GATT client
     * @param txPhy TX PHY
     * @param rxPhy RX PHY
     * @param status Status of the PHY read operation.
     * [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the operation succeeds.
     */
    open fun onPhyRead(gatt: CompatBluetoothGatt?, txPhy: CompatBluetoothDevice.Phy, rxPhy: CompatBluetoothDevice.Phy, status: Int) {}

    /**
     * Callback indicating the TX and RX PHY have been updated.
     * @param gatt GATT client
     * @param txPhy TX PHY
     * @param rxPhy RX PHY
     * @param status Status of the PHY update operation.
     * [BluetoothGatt#GATT_SUCCESS][BluetoothGatt.GATT_SUCCESS] if the operation succeeds.
     */
    open fun onPhyUpdate(gatt: CompatBluetoothGatt?, txPhy: CompatBluetoothDevice.Phy, rxPhy: CompatBluetoothDevice.Phy, status: Int) {}
}
