/*
 * Writes SPAPI command packets to the operation characteristic, then picks how to collect the
 * response from the write status. The response comes either from a long read of the same
 * characteristic, from the next characteristic change, or, when no result is expected, as an empty
 * list straight away. Each collected list passes checkAndThrowSpapiProtocolException before it
 * reaches setCallbackValue. The whole exchange runs under one timeout.
 */
package com.privario.spapi.transport.ble.proxy

import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.spapi.transport.ble.err.AttErr
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.ble.packet.PacketHeaderDecoder
import com.privario.spapi.transport.kble.SpapiService

import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.toList

/**
 * An operation which performs a general operation on the SPAPI. If data is available for follow-up on the
 * response characteristic, this will be read using BLE LONG READ.
 */
open class ProxySpapiOperationOperation(val data: List<ByteArray>,
                                        internal val expectsResult: Boolean,
                                        callback: (List<ByteArray>) -> Unit,
                                        errorHandler: (Throwable) -> Unit)
    : ProxyOperation<List<ByteArray>>(characteristicReference = SpapiService.operation,
        callback = callback,
        errorHandler = errorHandler) {

    override fun getSafeLogDescription() = "Proxy Operation Request"

    /**
     * Counts the payload bytes left after removing padding and header overhead. The overhead is 12
     * bytes when the packet is marked encrypted and 4 otherwise, so a 20-byte unencrypted packet
     * with 16 padding bytes gives 20-16-4 = 0, an empty payload.
     */
    private fun payloadSize(payload: ByteArray): Int =
            payload.size -
                    PacketHeaderDecoder.paddingByteCount(payload) -
                    if (PacketHeaderDecoder.isEncrypted(payload)) 12 else 4

    override suspend fun suspendExecuteOnCharacteristic(
            bluetoothGatt: CompatBluetoothGatt,
            characteristic: CompatBluetoothGattCharacteristic): Int {
        // The send, the long reads and every wait on characteristicChanges all count against this
        // timeout. On expiry, withTimeout throws TimeoutCancellationException and no callback
        // value is set.
        withTimeout(timeout) {
            val resultStatus = sendSpapiCommand(bluetoothGatt, characteristic, data)
            when (resultStatus) {
                // This status means the response is fetched by long reading the characteristic,
                // and every chunk of the flow is gathered into one list before it is checked.
                AttErr.LONG_READ_RESULT.value -> {
                    setCallbackValue(longReadAsFlow(bluetoothGatt, characteristic).toList().checkAndThrowSpapiProtocolException())
                }

                // For a delayed write, an expected response arrives later as a characteristic
                // change, under a nested timeout of the same length.
                AttErr.DELAYED_WRITE.value -> {
                    if (expectsResult) {
                        withTimeout(timeout) {
                            setCallbackValue(listOf(characteristicChanges.receive().value).checkAndThrowSpapiProtocolException())
                        }
                    } else {
                        setCallbackValue(emptyList<ByteArray>())
                    }
                }

                CompatBluetoothGatt.GATT_SUCCESS -> {
                    if (expectsResult) {
                        // receive suspends until a change arrives, and this first packet decides
                        // whether a long read follows.
                        val responseValue = characteristicChanges.receive().value
                        // not doing a "long read" if any of these conditions is met:
                        // * payload indicates an error
                        // * payload is not empty
                        if (PacketHeaderDecoder.isError(responseValue) || payloadSize(responseValue) != 0) {
                            setCallbackValue(mutableListOf(responseValue).checkAndThrowSpapiProtocolException())
                        }
                        else {
                            // An error-free packet with zero payload bytes, as in the 20-16-4
                            // case, is replaced by the long-read data rather than returned.
                            setCallbackValue(longReadAsFlow(bluetoothGatt, characteristic)
                                    .toList()
                                    .checkAndThrowSpapiProtocolException())
                        }
                    } else {
                        // ACK based response. Just return the result.
                        setCallbackValue(listOf(characteristicChanges.receive().value).checkAndThrowSpapiProtocolException())
                    }
                }

                else -> {
                    // Any other status, such as an unhandled ATT code, ends the operation with a
                    // transport exception carrying that status.
                    throw ProxySpapiTransportException(resultStatus)
                }
            }
        }

        // Reached only after one branch has set a callback value without throwing.
        return BleOperation.STATE_COMPLETED
    }
}
