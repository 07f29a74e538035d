package com.privario.spapi.transport.kble

import android.content.Context
import kotlinx.coroutines.channels.Channel
import java.util.UUID

/**
 * String format for converting Bluetooth SIG assigned 16-bit UUIDs to their full 128-bit
 * representation.
 */
const val ASSIGNED_NUMBER_UUID_FORMAT = "0000%04x-0000-1000-8000-00805f9b34fb"

/**
 * Zero means success; failures use negative codes so they never collide with it.
 */
const val STATUS_SUCCESS = 0
const val STATUS_NO_CONNECTION = -1
const val STATUS_COULD_NOT_EXECUTE_OPERATION = -4
const val STATUS_INVALID_REFERENCE = -5

/**
 * Converts a 16-bit assigned number to its UUID representation following the format defined
 * above.
 */
fun Int.toUuid(): UUID {
    // A value wider than 16 bits yields more than four hex digits and a string UUID.fromString may
    // reject or misread.
    return UUID.fromString(ASSIGNED_NUMBER_UUID_FORMAT.format(this))
}

/**
 * Convenience method to generate a [DescriptorReference] from a [CharacteristicReference].
 */
fun CharacteristicReference.descriptorReference(descriptorUuid: UUID): DescriptorReference {
    return DescriptorReference(serviceUuid, characteristicUuid, descriptorUuid)
}

/**
 * Interface to a Bluetooth implementation.
 *
 * Implementations of this interface should perform Bluetooth operations in an efficient and thread-safe manner.
 */
interface BluetoothConnector {

    /**
     * Nullable, so callers must handle an implementation that exposes no notification channel.
     */
    val notifications: Channel<Notification>?

    /**
     * Establish a Bluetooth connection with a set of companion hearing devices.
     *
     * @param context Application Context
     */
    fun link(context: Context)

    /**
     * Disconnect from the Bluetooth hearing devices.
     */
    fun unlink()

    /**
     * Re-establish a Bluetooth connection when the connection is dropped.
     *
     * @param context Application Context
     */
    fun relink(context: Context)

    /**
     * Reads a Characteristic value from a Bluetooth service.
     */
    suspend fun readCharacteristic(characteristicReference: CharacteristicReference): CharacteristicReadResponse

    /**
     * The outcome comes back in the response status, not as an exception.
     */
    suspend fun writeCharacteristic(characteristicReference: CharacteristicReference, value: ByteArray): CharacteristicWriteResponse

    suspend fun readDescriptor(descriptorReference: DescriptorReference): DescriptorReadResponse

    suspend fun writeDescriptor(descriptorReference: DescriptorReference, value: ByteArray): DescriptorWriteResponse

    interface Observer {

        /**
         * Called when the distribution status of the connection has changed.
         *
         * @param connectionState The distributed overall [ConnectionState] for the two devices
         */
        fun onConnectionStateChange(connectionState: ConnectionState)

    }

    /**
     * Listed in increasing order of readiness; provisioned implies connected.
     */
    enum class ConnectionState {
        DISCONNECTED,
        CONNECTED,
        CONNECTED_AND_PROVISIONED
    }

}
