/*
 * Runs one GATT request against a single characteristic and reports the outcome through callbacks.
 * execute blocks the calling thread while a subclass's suspending step looks up the characteristic
 * and works on it. GATT callbacks for this characteristic UUID are pushed into conflated channels,
 * which that step receives from. The final state decides whether callback gets the stored value or
 * errorHandler gets mError. longReadAsFlow repeats reads up to the last packet, sendSpapiCommand
 * writes chunks in order, and the list extension rejects payloads whose header marks an error.
 */
package com.privario.spapi.transport.ble.proxy

import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.spapi.SpapiException
import com.privario.spapi.err.ErrorResolutionStrategy
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.ble.packet.PacketHeaderDecoder
import com.privario.spapi.transport.kble.CharacteristicReadResponse
import com.privario.spapi.transport.kble.CharacteristicReference
import com.privario.spapi.transport.kble.CharacteristicWriteResponse
import com.privario.spapi.transport.kble.Notification
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

internal typealias ProxyOperationResultCallback = (Any) -> Unit

typealias ProxyOperationErrorHandler = (Throwable) -> Unit

/**
 * An encapsulation of a specific BLE operation, with callbacks related to the expected result
 *
 * This implementation bridges BLE Operations to Kable based operations via [CharacteristicReference]
 */
@Suppress("LongParameterList")
abstract class ProxyOperation<T>(
    val characteristicReference: CharacteristicReference,
    val callback: (T) -> Unit,
    val errorHandler: ProxyOperationErrorHandler
) : BleOperation() {

    /**
     * Stays null until a subclass calls setCallbackValue, and nothing shown here clears it between
     * executions.
     */
    @Suppress("PropertyName")
    private var callbackValue: T? = null

    /**
     * The value handed to [callback] when the operation completes.
     */
    protected fun setCallbackValue(value: T) {
        callbackValue = value
    }
    /**
     * A conflated channel keeps only the newest unreceived element, so if two callbacks arrive
     * before one receive, the earlier response is replaced and lost.
     */
    protected val readCharacteristicResponses = Channel<CharacteristicReadResponse>(Channel.CONFLATED)
    protected val writeCharacteristicResponses = Channel<CharacteristicWriteResponse>(Channel.CONFLATED)
    /**
     * Filled by onCharacteristicChanged; receiving notifications from it is left to subclasses.
     */
    protected val characteristicChanges = Channel<Notification>(Channel.CONFLATED)

    /**
     * Returns a BleOperation state; any Exception it throws is turned into STATE_ERROR with mError
     * set by suspendExecute.
     */
    abstract suspend fun suspendExecuteOnCharacteristic(
        bluetoothGatt: CompatBluetoothGatt,
        characteristic: CompatBluetoothGattCharacteristic
    ): Int

    private suspend fun suspendExecute(
        bluetoothGatt: CompatBluetoothGatt
    ): Int {
        // A missing service or characteristic gives STATE_ERROR without touching mError, so
        // execute then reports "Unexpected error state" unless mError was already set.
        val service = bluetoothGatt.getService(characteristicReference.serviceUuid)
        val characteristic = service?.getCharacteristic(characteristicReference.characteristicUuid)

        // STATE_ERROR is reported through mError
        return if (characteristic != null) {
            try {
                suspendExecuteOnCharacteristic(bluetoothGatt, characteristic)
            } catch (e: Exception) {
                // A message-less non-Spapi exception still gets a message, and every wrapped
                // exception is marked NON_RETRIABLE.
                mError = if (e is SpapiException) e else SpapiException(
                    e.message ?: "Exception during operation.",
                    ErrorResolutionStrategy.NON_RETRIABLE
                )
                BleOperation.STATE_ERROR
            }
        } else {
            BleOperation.STATE_ERROR
        }
    }

    /**
     * Each abort hook runs the base behaviour first, then reports mError, or a NON_RETRIABLE
     * exception naming the abort kind when none was recorded.
     */
    override fun abortComplete() {
        super.abortComplete()
        errorHandler(mError ?: SpapiException("Operation aborted complete!", ErrorResolutionStrategy.NON_RETRIABLE))
    }

    override fun abortIgnore() {
        super.abortIgnore()
        errorHandler(mError ?: SpapiException("Operation ignored!", ErrorResolutionStrategy.NON_RETRIABLE))
    }

    override fun abortWithError() {
        super.abortWithError()
        errorHandler(mError ?: SpapiException("Operation aborted with error!", ErrorResolutionStrategy.NON_RETRIABLE))
    }

    override fun abortWithTimeout() {
        super.abortWithTimeout()
        errorHandler(mError ?: SpapiException("Operation aborted with timeout!", ErrorResolutionStrategy.NON_RETRIABLE))
    }

    /**
     * runBlocking holds this thread until suspendExecute returns, so any receive on the response
     * channels can only resume if the GATT callbacks are delivered on another thread.
     */
    override fun execute(
        bluetoothGatt: CompatBluetoothGatt
    ): Int {
        return runBlocking {
            mState = suspendExecute(bluetoothGatt)
            // Any state other than COMPLETED or ERROR calls neither handler; the state is just
            // returned.
            when (mState) {
                BleOperation.STATE_COMPLETED -> {
                    // STATE_COMPLETED invokes the callback. A subclass that sets no callbackValue yields a
                    // plain Any instead of null.
                    @Suppress("UNCHECKED_CAST")
                    callback((callbackValue ?: Any()) as T)
                }
                BleOperation.STATE_ERROR -> {
                    mError?.let {
                        errorHandler(it)
                    } ?: errorHandler(SpapiException("Unexpected error state", ErrorResolutionStrategy.NON_RETRIABLE))
                }
            }
            mState
        }
    }

    /**
     * The flow is cold, so reads start only when it is collected. Each loop issues one read and
     * waits with no timeout for its response. For example, three packets where only the third
     * carries the last-packet header give three reads and three emissions. A success with a null
     * value ends the flow without emitting anything.
     */
    protected fun longReadAsFlow(
        bluetoothGatt: CompatBluetoothGatt,
        characteristic: CompatBluetoothGattCharacteristic
    ): Flow<ByteArray> {
        return flow {
            do {
                if (bluetoothGatt.readCharacteristic(characteristic)) {
                    val notificationResponse = readCharacteristicResponses.receive()
                    // Only GATT_SUCCESS continues; any other status ends the flow with an exception
                    // built from that status.
                    if (notificationResponse.status == CompatBluetoothGatt.GATT_SUCCESS) {
                        val value = notificationResponse.value
                        if (value != null) {
                            emit(value)
                        }
                        if (value == null || PacketHeaderDecoder.isLastPacket(value)) {
                            break
                        }
                    } else {
                        throw SpapiException.fromBluetoothStatus(notificationResponse.status)
                    }
                } else {
                    // Reading the characteristic could not be started
                    throw SpapiException.fromBluetoothStatus(CompatBluetoothGatt.GATT_READ_CHARACTERISTIC_FAIL)
                }
            } while (true)
        }
    }

    /**
     * Returns true only for a non-null value on this operation's characteristic UUID; anything
     * else is not queued.
     */
    override fun onCharacteristicChanged(
        characteristicUuid: UUID?,
        value: ByteArray?
    ): Boolean {
        return if (characteristicUuid == characteristicReference.characteristicUuid && value != null) {
            // Failures to send are ignored; the channel is conflated, so sending does not block
            characteristicChanges.trySendBlocking(Notification(characteristicReference, value))
            true
        } else {
            false
        }
    }

    /**
     * Every matching read is forwarded whatever its status or value, so longReadAsFlow can see
     * failure statuses itself.
     */
    override fun onCharacteristicRead(
        characteristicUuid: UUID?,
        status: Int,
        value: ByteArray?
    ): Boolean {
        return if (characteristicUuid == characteristicReference.characteristicUuid) {
            // Failures to send are ignored; the channel is conflated, so sending does not block
            readCharacteristicResponses.trySendBlocking(
                CharacteristicReadResponse(
                    characteristicReference,
                    status,
                    value
                )
            )
            true
        } else {
            false
        }
    }

    /**
     * Like the read path, every matching write status is queued for sendSpapiCommand to receive.
     */
    override fun onCharacteristicWrite(
        characteristicUuid: UUID?,
        status: Int
    ): Boolean {
        return if (characteristicUuid == characteristicReference.characteristicUuid) {
            // Failures to send are ignored; the channel is conflated, so sending does not block
            writeCharacteristicResponses.trySendBlocking(
                CharacteristicWriteResponse(
                    characteristicReference,
                    status
                )
            )
            true
        } else {
            false
        }
    }

    /**
     * Writes the chunks one at a time in list order, each with response. Returns GATT_SUCCESS once
     * all are acknowledged, the first non-success status received, or
     * GATT_WRITE_CHARACTERISTIC_FAIL if a write cannot start. For example, if the second of three
     * chunks gets status 133, the third is never written and 133 is returned. If no response
     * arrives within timeout, withTimeout throws instead.
     */
    suspend fun sendSpapiCommand(
        bluetoothGatt: CompatBluetoothGatt,
        characteristic: CompatBluetoothGattCharacteristic,
        data: List<ByteArray>
    ): Int {
        // Without this check an empty list would return the initial GATT_FAILURE without writing
        // anything.
        require(data.isNotEmpty()) { "Data should not be empty." }

        // Works on a copy, so the caller's list is not consumed by removeFirst.
        val remainingData = data.toMutableList()
        var currentStatus = CompatBluetoothGatt.GATT_FAILURE

        while (remainingData.isNotEmpty()) {
            // Default write type, with response
            characteristic.setWriteType(CompatBluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)

            characteristic.setValue(remainingData.removeFirst())

            if (bluetoothGatt.writeCharacteristic(characteristic)) {
                // Wait for the write response
                currentStatus = withTimeout(timeout) {
                    writeCharacteristicResponses.receive().status
                }

                if (currentStatus != CompatBluetoothGatt.GATT_SUCCESS) {
                    break
                }
            } else {
                // There is no callback if a write failed to be initiated
                return CompatBluetoothGatt.GATT_WRITE_CHARACTERISTIC_FAIL
            }
        }

        return currentStatus
    }
}

/**
 * Extension methods used by the proxy operations.
 *
 */

internal fun List<ByteArray>.checkAndThrowSpapiProtocolException(): List<ByteArray> {
    // Checks every payload in order and throws on the first one whose header marks an error;
    // otherwise it returns the same list, so calls can be chained.
    forEach { payload ->
        if (PacketHeaderDecoder.isError(payload)) {
            throw ProxySpapiProtocolException(payload)
        }
    }
    return this
}
