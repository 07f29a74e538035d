/*
 * Wraps a platform GATT descriptor. UUID and value are read straight from the platform object,
 * setValue writes to it, and the owning characteristic is returned as a wrapper built by the
 * device's factory.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothGattDescriptor

import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor
import com.privario.lego.compattooth.utils.Proxy

import java.util.UUID

/**
 * A proxy for an [android.bluetooth.BluetoothGattDescriptor].
 */
class AndroidBluetoothGattDescriptor(
    private val androidBluetoothDevice: AndroidBluetoothDevice,
    val bluetoothGattDescriptor: BluetoothGattDescriptor
) : CompatBluetoothGattDescriptor, Proxy<BluetoothGattDescriptor> {

    /**
     * Builds the characteristic wrapper through the device's factory each time this property is
     * read.
     */
    override val characteristic: CompatBluetoothGattCharacteristic get() =
        bluetoothGattDescriptor.characteristic.let { androidBluetoothDevice.factoryGattCharacteristic(it) }

    override val uuid: UUID get() = bluetoothGattDescriptor.uuid

    override val value: ByteArray? get() = bluetoothGattDescriptor.value

    /**
     * Identity comparison: this is true only for the exact platform descriptor held here.
     */
    override fun isProxyFor(instance: BluetoothGattDescriptor): Boolean =
        bluetoothGattDescriptor === instance

    override fun setValue(value: ByteArray): Boolean = bluetoothGattDescriptor.setValue(value)
}
