/*
 * Wraps a platform GATT service. It exposes the service's UUID and looks up characteristics,
 * returning them as wrappers built by the device's factory.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothGattService

import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.lego.compattooth.CompatBluetoothGattService
import com.privario.lego.compattooth.utils.Proxy

import java.util.UUID

/**
 * A proxy for an [android.bluetooth.BluetoothGattService].
 */
class AndroidBluetoothGattService(
    val androidBluetoothDevice: AndroidBluetoothDevice,
    val bluetoothGattService: BluetoothGattService
) : CompatBluetoothGattService, Proxy<BluetoothGattService> {

    override val uuid: UUID get() = bluetoothGattService.uuid

    /**
     * Returns null when the service has no characteristic with this UUID. Otherwise it returns the
     * characteristic wrapped through the device's factory.
     */
    override fun getCharacteristic(uuid: UUID): CompatBluetoothGattCharacteristic? =
        bluetoothGattService.getCharacteristic(uuid)
            ?.let { androidBluetoothDevice.factoryGattCharacteristic(it) }

    override fun isProxyFor(instance: BluetoothGattService): Boolean =
        bluetoothGattService === instance
}
