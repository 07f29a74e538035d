/*
 * Wraps a platform GATT characteristic. Reads and writes go straight to the platform object, while
 * the parent service and child descriptors are returned as wrappers built by the owning device's
 * factory methods. setValue and setWriteType change the platform object in place.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothGattCharacteristic

import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor
import com.privario.lego.compattooth.utils.Proxy

import java.util.UUID

/**
 * A proxy for an [android.bluetooth.BluetoothGattCharacteristic].
 */
class AndroidBluetoothGattCharacteristic(
    val androidBluetoothDevice: AndroidBluetoothDevice,
    val bluetoothGattCharacteristic: BluetoothGattCharacteristic
) : CompatBluetoothGattCharacteristic, Proxy<BluetoothGattCharacteristic> {

    /**
     * The wrapper is produced through the device's factory on each read of this property.
     */
    override val service get() =
        bluetoothGattCharacteristic.service.let { androidBluetoothDevice.factoryGattService(it) }

    override val uuid get() = bluetoothGattCharacteristic.uuid

    /**
     * Returns null when the characteristic has no descriptor with this UUID. Otherwise it returns
     * the descriptor wrapped through the device's factory.
     */
    override fun getDescriptor(uuid: UUID): CompatBluetoothGattDescriptor? =
        bluetoothGattCharacteristic.getDescriptor(uuid)
            ?.let { androidBluetoothDevice.factoryGattDescriptor(it) }

    override val value: ByteArray? get() = bluetoothGattCharacteristic.value

    /**
     * Identity comparison, so any number of wrappers around the same platform characteristic all
     * report true for it.
     */
    override fun isProxyFor(instance: BluetoothGattCharacteristic): Boolean =
        bluetoothGattCharacteristic === instance

    /**
     * Returns the platform's own success flag unchanged.
     */
    override fun setValue(value: ByteArray): Boolean = bluetoothGattCharacteristic.setValue(value)

    override fun setWriteType(writeType: Int) {
        bluetoothGattCharacteristic.writeType = writeType
    }
}
