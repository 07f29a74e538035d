/*
 * Sends a SPAPI attribute read request through a proxy characteristic. The result code from
 * sending the command decides how the response is fetched: by collecting a long read or by waiting
 * for one characteristic change. Both paths are bounded by timeout and pass the bytes through a
 * protocol check before they reach the callback. Any other code raises
 * ProxySpapiTransportException.
 */
package com.privario.spapi.transport.ble.proxy

import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.spapi.transport.ble.err.AttErr
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.kble.SpapiService
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withTimeout

/**
 * Represents a BLE Proxy SPAPI Read Attribute operation.
 *
 * This class should be used for operations to read SPAPI attribute(s), rather than e.g. basic
 * characteristic or descriptor reads.
 *
 */
class ProxySpapiReadAttributeOperation internal constructor(
    val data: List<ByteArray>,
    callback: ((value: List<ByteArray>) -> Unit),
    val errorCallback: ((throwable: Throwable) -> Unit)
) : ProxyOperation<List<ByteArray>>(
    SpapiService.singleAttributeRead,
    callback,
    errorCallback
) {
    override fun getSafeLogDescription() = "Proxy Read Request"


    override suspend fun suspendExecuteOnCharacteristic(
        bluetoothGatt: CompatBluetoothGatt,
        characteristic: CompatBluetoothGattCharacteristic
    ): Int {
        val result = sendSpapiCommand(bluetoothGatt, characteristic, data)
        when (result) {
            // For a long-read result, every chunk is gathered into one list, so the callback gets
            // the whole multi-part response.
            AttErr.LONG_READ_RESULT.value -> {
                // A single timeout covers the entire collection, not each chunk.
                withTimeout(timeout) {
                    val responseBytes = longReadAsFlow(bluetoothGatt, characteristic)
                        .toList()
                    setCallbackValue(responseBytes.checkAndThrowSpapiProtocolException())
                }
            }
            CompatBluetoothGatt.GATT_SUCCESS -> {
                // The response arrives as a characteristic change; wait for it
                withTimeout(timeout) {
                    // The one changed value is wrapped in a list, so both paths give the protocol
                    // check the same shape.
                    characteristicChanges.receive()
                        .let { setCallbackValue(listOf(it.value).checkAndThrowSpapiProtocolException()) }
                }
            }

            else -> throw ProxySpapiTransportException(result)
        }

        // Reached only when no branch threw, including on timeout.
        return BleOperation.STATE_COMPLETED
    }

}
