package com.privario.lego.compattooth

import java.util.UUID

/**
 * Compatibility layer of the Android BluetoothGattService
 */
interface CompatBluetoothGattService {

    /**
     * Returns the UUID of this service.
     *
     * @return UUID of this service
     */
    val uuid: UUID

    /**
     * Get a [CompatBluetoothGattCharacteristic] with the given UUID
     *
     * @return A [CompatBluetoothGattCharacteristic] instance or null on error.
     */
    fun getCharacteristic(uuid: UUID): CompatBluetoothGattCharacteristic?
}
