package com.privario.lego.compattooth

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * Compatibility layer of the Android BluetoothGattCharacteristic
 */
interface CompatBluetoothGattCharacteristic {

    /**
     * Aliases of the platform write types, so callers need not import the Android class.
     */
    companion object {
        const val WRITE_TYPE_NO_RESPONSE = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        const val WRITE_TYPE_DEFAULT = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        const val WRITE_TYPE_SIGNED = BluetoothGattCharacteristic.WRITE_TYPE_SIGNED
    }

    /**
     * Returns the UUID of this characteristic.
     *
     * @return UUID of this characteristic
     */
    val uuid: UUID

    /**
     * Returns the stored value for this characteristic.
     * The value corresponds to the last known value read from or sent by the remote device.
     *
     * @return The cached value of the characteristic, or null on error
     */
    val value: ByteArray?

    /**
     * Returns the parent service for this characteristic.
     *
     * @return The parent service for the characteristic.
     */
    val service: CompatBluetoothGattService

    /**
     * Get a [CompatBluetoothGattDescriptor] with the given UUID
     *
     * @return A [CompatBluetoothGattDescriptor] instance or null on error.
     */
    fun getDescriptor(uuid: UUID): CompatBluetoothGattDescriptor?

    /**
     * Updates the locally stored value of this characteristic.
     *
     * @param value New value for this characteristic
     * @return true if the locally stored value has been set
     */
    fun setValue(value: ByteArray): Boolean

    /**
     * Sets the write type to use when writing this characteristic.
     *
     * @param writeType The write type to use. Can be one of:
     * [CompatBluetoothGattCharacteristic#WRITE_TYPE_DEFAULT][CompatBluetoothGattCharacteristic.WRITE_TYPE_DEFAULT],
     * [CompatBluetoothGattCharacteristic#WRITE_TYPE_NO_RESPONSE][CompatBluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE]
     * or [CompatBluetoothGattCharacteristic#WRITE_TYPE_SIGNED][CompatBluetoothGattCharacteristic.WRITE_TYPE_SIGNED].
     */
    fun setWriteType(writeType: Int)
}
