/*
 * Wraps a BluetoothGatt so that each GATT operation (MTU request, service discovery,
 * characteristic and descriptor reads and writes, notification switching) runs as a coroutine and
 * returns a Deferred response. Each operation looks up its target, starts the platform call and,
 * if the call is accepted, suspends on the matching response channel until a response is sent into
 * it. A missing target or a refused call gives an immediate failure response instead, since no
 * response would ever arrive. All operations run in one scope built from the given dispatcher and
 * a single Job, so cleanup cancels any operation still waiting.
 */
package com.privario.spapi.transport.kble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService

import com.privario.common.util.SLog

import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel

/**
 * Responses are never matched to a request by reference, only by arrival order on each channel, so
 * overlapping operations that share a channel can receive each other's results.
 */
open class BluetoothConnection(
    operationDispatcher: ExecutorCoroutineDispatcher,
    val bluetoothGatt: BluetoothGatt
) : CoroutineScope {

    /**
     * Parent of every async block started here; cancelling it in cleanup also cancels their
     * pending receive calls.
     */
    private val job = Job()
    /**
     * Adding the job to the dispatcher makes every async block a child of that job.
     */
    override val coroutineContext: CoroutineContext = operationDispatcher + job

    /**
     * Created with no capacity, so a sender suspends until an operation is waiting in receive;
     * this holds for every response channel below.
     */
    val mtuResponseChannel = Channel<MtuResponse>()
    val serviceDiscoveryResponseChannel = Channel<ServiceDiscoveryResponse>()
    val readResponseChannel = Channel<CharacteristicReadResponse>()
    val writeResponseChannel = Channel<CharacteristicWriteResponse>()
    val descriptorReadResponseChannel = Channel<DescriptorReadResponse>()
    val descriptorWriteResponseChannel = Channel<DescriptorWriteResponse>()
    /**
     * Unlike the response channels, this one buffers up to 256 notifications, and a sender only
     * suspends once 256 are waiting unread.
     */
    val notifications = Channel<Notification>(256)

    open fun cleanup() {
        job.cancel()
    }

    fun service(uuid: UUID): BluetoothGattService? {
        return bluetoothGatt.getService(uuid)
    }

    /**
     * Gives null when either the service or the characteristic is absent, without saying which.
     */
    fun characteristic(characteristic: CharacteristicReference): BluetoothGattCharacteristic? {
        return service(characteristic.serviceUuid)
            ?.getCharacteristic(characteristic.characteristicUuid)
    }

    /**
     * Gives null when any of the three levels is absent.
     */
    fun descriptor(descriptor: DescriptorReference): BluetoothGattDescriptor? {
        return service(descriptor.serviceUuid)
            ?.getCharacteristic(descriptor.characteristicUuid)
            ?.getDescriptor(descriptor.descriptorUuid)
    }

    /**
     * When requestMtu returns false no callback will follow, so the result is made here with the
     * requested MTU and STATUS_COULD_NOT_EXECUTE_OPERATION instead of waiting forever on the channel.
     */
    fun requestMtuAsync(mtu: Int): Deferred<MtuResponse> = async {
        SLog.d("Requesting MTU...")
        if (!bluetoothGatt.requestMtu(mtu)) {
            return@async MtuResponse(
                mtu = mtu,
                status = STATUS_COULD_NOT_EXECUTE_OPERATION
            )
        }

        // Suspends until the next MtuResponse arrives on the channel, or until cleanup cancels the
        // job.
        return@async mtuResponseChannel.receive()
    }

    fun discoverServicesAsync(): Deferred<ServiceDiscoveryResponse> = async {
        SLog.d("Discovering services...")
        if (!bluetoothGatt.discoverServices()) {
            return@async ServiceDiscoveryResponse(status = STATUS_COULD_NOT_EXECUTE_OPERATION)
        }

        // The status from the received response is passed through unchanged.
        return@async serviceDiscoveryResponseChannel.receive()
    }

    fun writeCharacteristicAsync(
        characteristicReference: CharacteristicReference,
        value: ByteArray
    ): Deferred<CharacteristicWriteResponse> = async {
        SLog.d("Writing characteristic: %s value: %s", characteristicReference.characteristicUuid, value)
        // A missing service or characteristic ends the call with STATUS_INVALID_REFERENCE before
        // the platform is called, so nothing is sent on writeResponseChannel.
        val gattCharacteristic = characteristic(characteristicReference)
            ?: return@async CharacteristicWriteResponse(
                characteristicReference = characteristicReference,
                status = STATUS_INVALID_REFERENCE
            )

        // The value is stored on the characteristic object first, because writeCharacteristic
        // sends the characteristic's stored value.
        gattCharacteristic.value = value
        if (!bluetoothGatt.writeCharacteristic(gattCharacteristic)) {
            return@async CharacteristicWriteResponse(
                characteristicReference = characteristicReference,
                status = STATUS_COULD_NOT_EXECUTE_OPERATION
            )
        }

        // Takes whatever write response arrives next, even one belonging to an earlier write.
        return@async writeResponseChannel.receive()
    }

    fun readCharacteristicAsync(
        characteristicReference: CharacteristicReference
    ): Deferred<CharacteristicReadResponse> = async {
        // Checks the target exists before logging or starting the read, and returns
        // STATUS_INVALID_REFERENCE when it does not.
        val gattCharacteristic = characteristic(characteristicReference)
            ?: return@async CharacteristicReadResponse(
                characteristicReference = characteristicReference,
                status = STATUS_INVALID_REFERENCE
            )

        SLog.d("Reading characteristic: %s", characteristicReference.characteristicUuid)
        if (!bluetoothGatt.readCharacteristic(gattCharacteristic)) {
            return@async CharacteristicReadResponse(
                characteristicReference = characteristicReference,
                status = STATUS_COULD_NOT_EXECUTE_OPERATION
            )
        }

        return@async readResponseChannel.receive()
    }

    /**
     * Returns null for any nonzero status, so callers cannot tell a missing characteristic
     * (STATUS_INVALID_REFERENCE) from a failed call (STATUS_COULD_NOT_EXECUTE_OPERATION).
     */
    suspend fun readCharacteristicAsByteArray(characteristicReference: CharacteristicReference): ByteArray? {
        val response = readCharacteristicAsync(characteristicReference).await()

        if (response.status != STATUS_SUCCESS) {
            return null
        }

        return response.value
    }

    suspend fun readCharacteristicAsString(characteristicReference: CharacteristicReference): String? {
        // A null from the byte read stays null; otherwise the bytes are decoded as UTF-8, and
        // malformed sequences become replacement characters instead of raising an error.
        return readCharacteristicAsByteArray(characteristicReference)?.let {
            String(
                it,
                Charsets.UTF_8
            )
        }
    }

    /**
     * Missing service, characteristic or descriptor all give status -1 here, while characteristic
     * operations use STATUS_INVALID_REFERENCE for a missing target.
     */
    suspend fun readDescriptorAsync(descriptorReference: DescriptorReference): Deferred<DescriptorReadResponse> = async {
        SLog.d("Reading descriptor: %s", descriptorReference.descriptorUuid)
        val gattService = service(descriptorReference.serviceUuid)
            ?: return@async DescriptorReadResponse(
                descriptorReference = descriptorReference,
                status = -1
            )

        val gattCharacteristic = gattService.getCharacteristic(descriptorReference.characteristicUuid)
            ?: return@async DescriptorReadResponse(
                descriptorReference = descriptorReference,
                status = -1
            )

        val gattDescriptor = gattCharacteristic.getDescriptor(descriptorReference.descriptorUuid)
            ?: return@async DescriptorReadResponse(
                descriptorReference = descriptorReference,
                status = -1
            )

        // Reached only when all three lookups succeed, so STATUS_COULD_NOT_EXECUTE_OPERATION here
        // means the platform refused the read.
        if (!bluetoothGatt.readDescriptor(gattDescriptor)) {
            return@async DescriptorReadResponse(
                descriptorReference = descriptorReference,
                status = STATUS_COULD_NOT_EXECUTE_OPERATION
            )
        }

        // Suspends until the next descriptor read response arrives.
        return@async descriptorReadResponseChannel.receive()
    }

    fun writeDescriptorAsync(
        descriptorReference: DescriptorReference,
        value: ByteArray
    ): Deferred<DescriptorWriteResponse> = async {
        SLog.d("Writing descriptor: %s value: %s", descriptorReference.descriptorUuid, value)
        // The same three-level lookup as readDescriptorAsync, where each missing level gives
        // status -1.
        val gattService = service(descriptorReference.serviceUuid)
            ?: return@async DescriptorWriteResponse(
                descriptorReference = descriptorReference,
                status = -1
            )

        val gattCharacteristic = gattService.getCharacteristic(descriptorReference.characteristicUuid)
            ?: return@async DescriptorWriteResponse(
                descriptorReference = descriptorReference,
                status = -1
            )

        val gattDescriptor = gattCharacteristic.getDescriptor(descriptorReference.descriptorUuid)
            ?: return@async DescriptorWriteResponse(
                descriptorReference = descriptorReference,
                status = -1
            )

        // As with characteristics, the value is stored on the descriptor object before the write,
        // because writeDescriptor sends that stored value.
        gattDescriptor.value = value
        if (!bluetoothGatt.writeDescriptor(gattDescriptor)) {
            return@async DescriptorWriteResponse(
                descriptorReference = descriptorReference,
                status = STATUS_COULD_NOT_EXECUTE_OPERATION
            )
        }

        // This channel is also read by enableNotificationAsync, so a descriptor write and a
        // notification change in flight together may receive each other's response.
        return@async descriptorWriteResponseChannel.receive()
    }

    fun enableNotificationAsync(
        characteristicReference: CharacteristicReference,
        enable: Boolean
    ): Deferred<EnableNotificationResponse> = async {
        // Targets the client characteristic configuration descriptor of the given characteristic,
        // which is the descriptor that switches notifications on or off on the remote side.
        val descriptorReference = characteristicReference.descriptorReference(
            CLIENT_CHARACTERISTIC_CONFIG_UUID
        )
        val gattService = service(descriptorReference.serviceUuid)
        val gattCharacteristic = gattService?.getCharacteristic(descriptorReference.characteristicUuid)

        // A missing service or characteristic both end here with status -1.
        gattCharacteristic
            ?: return@async EnableNotificationResponse(
                characteristicReference = characteristicReference,
                status = -1
        )

        // Switches local notification delivery before the descriptor is looked up, so a -1 result
        // for a missing descriptor still leaves this setting applied.
        bluetoothGatt.setCharacteristicNotification(gattCharacteristic, enable)

        val gattDescriptor = gattCharacteristic.getDescriptor(descriptorReference.descriptorUuid)
            ?: return@async EnableNotificationResponse(
                characteristicReference = characteristicReference,
                status = -1
            )

        // For example, enable = false writes DISABLE_NOTIFICATION_VALUE; this method never writes
        // an indication value.
        gattDescriptor.value = when (enable) {
            true -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            else -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        }
        // When writeDescriptor returns false no callback will come, so the result is made here.
        if (!bluetoothGatt.writeDescriptor(gattDescriptor)) {
            return@async EnableNotificationResponse(
                characteristicReference = characteristicReference,
                status = STATUS_COULD_NOT_EXECUTE_OPERATION
            )
        }

        // Waits on the channel shared with writeDescriptorAsync and copies the status of the
        // response it receives into the result.
        val descriptorWriteResponse = descriptorWriteResponseChannel.receive()
        return@async EnableNotificationResponse(
            characteristicReference = characteristicReference,
            status = descriptorWriteResponse?.status ?: -2
        )
    }
}
