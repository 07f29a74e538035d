package com.privario.spapi.transport.ble.proxy

import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.spapi.transport.ble.err.AttErr
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.kble.SpapiService
import kotlinx.coroutines.withTimeout

/**
 * SPAPI single attribute write
 *
 * This operation writes the given set of values to the proxied SPAPI single attribute
 * write characteristic. When the write returns [AttErr.DELAYED_WRITE], the response is
 * taken from the next characteristic change notification.
 *
 * This is an asynchronous operation that can have success reported to [callback]
 * or failure to [errorHandler].
 */
internal open class ProxySpapiWriteAttributeOperation(
    val data: List<ByteArray>,
    val spapiId: Int,
    callback: (List<ByteArray>) -> Unit,
    errorHandler: (Throwable) -> Unit
) : ProxyOperation<List<ByteArray>>(SpapiService.singleAttributeWrite, callback, errorHandler) {

    override fun getSafeLogDescription() = "Proxy Read Request"

    /**
     * Returns 4 after the callback value is set; failures surface as thrown exceptions rather than
     * a different return code.
     */
    override suspend fun suspendExecuteOnCharacteristic(
        bluetoothGatt: CompatBluetoothGatt,
        characteristic: CompatBluetoothGattCharacteristic
    ): Int {
        val initialResponse = sendSpapiCommand(bluetoothGatt, characteristic, data)

        val list: List<ByteArray> = when (initialResponse) {
            // A delayed write carries no payload, so the reply is awaited on the change channel
            // and fails if none arrives within the timeout.
            AttErr.DELAYED_WRITE.value -> {
                // the actual response arrives in the next change notification
                listOf(withTimeout(timeout) { characteristicChanges.receive().value })
                    .checkAndThrowSpapiProtocolException()
            }
            // GATT_SUCCESS means the write completed immediately with nothing to report, so the callback
            // receives an empty list.
            CompatBluetoothGatt.GATT_SUCCESS -> emptyList()
            else -> throw ProxySpapiTransportException(initialResponse)
        }

        // The callback value must be set before returning, because the returned code reports a
        // successful run.
        setCallbackValue(list)

        return BleOperation.STATE_COMPLETED
    }

    /**
     * Currently a no-op.
     */
    private fun triggerReadAndNotification(spapiId: Int) {
    }
}
