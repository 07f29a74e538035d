/*
 * Sends the prepared notification command packets to the SPAPI notification characteristic as a
 * proxy operation. Only the GATT status of that send is checked: success completes the operation,
 * and any other status is thrown as a transport exception.
 */
package com.privario.spapi.transport.ble.proxy

import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.kble.SpapiService

/**
 * An operation which enables or disables notifications in the transport.
 */
internal open class ProxySpapiNotificationOperation(val data: List<ByteArray>,
                                             val spapiIds: List<Int>,
                                             val enable: Boolean,
                                             callback: (Any) -> Unit,
                                             errorHandler: (Throwable) -> Unit)
    : ProxyOperation<Any>(characteristicReference = SpapiService.notification,
        callback = callback,
        errorHandler = errorHandler) {

    override fun getSafeLogDescription() = "Proxy Notification Enable/Disable"

    override suspend fun suspendExecuteOnCharacteristic(
            bluetoothGatt: CompatBluetoothGatt,
            characteristic: CompatBluetoothGattCharacteristic): Int {
        // All packets in the list go out in one call. No response value is read here and no
        // callback value is set.
        val resultStatus = sendSpapiCommand(bluetoothGatt, characteristic, data)
        if (resultStatus != CompatBluetoothGatt.GATT_SUCCESS) {
            // Any status other than GATT_SUCCESS aborts the operation with the raw status wrapped,
            // so the caller sees a thrown exception instead of a returned state.
            throw ProxySpapiTransportException(resultStatus)
        }
        // This return value is the same STATE_COMPLETED returned by the general operation path.
        return BleOperation.STATE_COMPLETED
    }
}
