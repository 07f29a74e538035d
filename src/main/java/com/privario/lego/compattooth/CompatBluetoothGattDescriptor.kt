package com.privario.lego.compattooth

import java.util.UUID

/**
 * Compatibility layer of the Android BluetoothGattDescriptor
 */
interface CompatBluetoothGattDescriptor {

    /** Returns the characteristic this descriptor belongs to. */
    val characteristic: CompatBluetoothGattCharacteristic

    /**
     * Returns the UUID of this descriptor.
     *
     * @return UUID of this descriptor
     */
    val uuid: UUID

    /**
     * Returns the stored value for this descriptor.
     * The value corresponds to the last known value read from or sent by the remote device.
     *
     * @return The cached value of the descriptor.
     */
    val value: ByteArray?

    /**
     * Write the value of this descriptor.
     *
     * @param value New value for this descriptor
     *
     * @return true if the locally stored value has been set
     */
    fun setValue(value: ByteArray): Boolean
}
