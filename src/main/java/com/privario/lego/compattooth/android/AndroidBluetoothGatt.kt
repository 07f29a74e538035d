/*
 * Wraps one platform BluetoothGatt and forwards each compat GATT operation to it, logging the
 * device address first. Compat service, characteristic and descriptor arguments are unwrapped with
 * a safe cast to their Android implementations. Services found here are wrapped through the owning
 * AndroidBluetoothDevice, so all gatts of that device share those wrappers. The boolean returns
 * report only whether the platform accepted a request; the results arrive later through the gatt
 * callback.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothGatt
import android.os.Build
import android.os.DeadObjectException

import androidx.annotation.RequiresApi

import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor
import com.privario.lego.compattooth.CompatBluetoothGattService
import com.privario.lego.compattooth.utils.findCallingMethod
import com.privario.lego.compattooth.utils.Proxy

import java.util.UUID

/**
 * mtu starts null, and nothing in this class assigns it; requestMtu leaves it unchanged.
 */
class AndroidBluetoothGatt(
    override val device: AndroidBluetoothDevice,
    val bluetoothGatt: BluetoothGatt,
    override var mtu: Int? = null
) : CompatBluetoothGatt, Proxy<BluetoothGatt> {

    override fun close() {
        SLog.d("BLE [%s] close() called", device.bluetoothDevice.address)
        // Only DeadObjectException is swallowed; any other exception from close reaches the
        // caller.
        try {
            bluetoothGatt.close()
        } catch (e: DeadObjectException) {
            // no-op
        }
    }

    override fun disconnect() {
        // Logs the raw gatt's identity hash and the calling method so each disconnect can be
        // traced to where it came from.
        SLog.d(
            "BLE [%s] [%d] disconnect() called from: %s",
            device.bluetoothDevice.address,
            System.identityHashCode(bluetoothGatt),
            findCallingMethod()
        )
        bluetoothGatt.disconnect()
    }

    override fun discoverServices(): Boolean {
        SLog.d("BLE [%s] discoverServicesCalled()", device.bluetoothDevice.address)
        return bluetoothGatt.discoverServices()
    }

    override fun getService(uuid: UUID): CompatBluetoothGattService? {
        // Null when the platform knows no such service, for example before discovery has
        // completed.
        return bluetoothGatt.getService(uuid)?.let {
            device.factoryGattService(it)
        }
    }

    override fun isProxyFor(instance: BluetoothGatt) = bluetoothGatt === instance

    override fun readCharacteristic(characteristic: CompatBluetoothGattCharacteristic): Boolean {
        SLog.d("BLE [%s] readCharacteristic(characteristic=%s)", device.bluetoothDevice.address, characteristic.uuid)
        // If the argument is not an AndroidBluetoothGattCharacteristic, the call returns false
        // without reaching the platform. The other read, notification and write methods follow the
        // same pattern.
        val characteristic = characteristic as? AndroidBluetoothGattCharacteristic
        return characteristic?.bluetoothGattCharacteristic?.let {
            bluetoothGatt.readCharacteristic(it)
        } ?: false
    }

    override fun readDescriptor(descriptor: CompatBluetoothGattDescriptor): Boolean {
        SLog.d("BLE [%s] readDescriptor(descriptor=%s)", device.bluetoothDevice.address, descriptor.uuid)
        val descriptor = descriptor as? AndroidBluetoothGattDescriptor
        return descriptor?.bluetoothGattDescriptor?.let {
            bluetoothGatt.readDescriptor(it)
        } ?: false
    }

    /**
     * Returns nothing because the PHY values come back through the gatt callback; the annotation
     * requires API 26 or higher.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun readPhy() {
        SLog.d("BLE [%s] readPhy() called", device.bluetoothDevice.address)
        bluetoothGatt.readPhy()
    }

    override fun readRemoteRssi(): Boolean {
        SLog.d("BLE [%s] readRemoteRssi() called", device.bluetoothDevice.address)
        return bluetoothGatt.readRemoteRssi()
    }

    override fun requestConnectionPriority(connectionPriority: Int): Boolean {
        // The log shows a readable name from asConnectionPriority, while the raw int goes to the
        // platform unchanged.
        SLog.d("BLE [%s] requestConnectionPriority(%s) called", device.bluetoothDevice.address, connectionPriority.asConnectionPriority())
        return bluetoothGatt.requestConnectionPriority(connectionPriority)
    }

    override fun requestMtu(mtu: Int): Boolean {
        // Example: a request for 247 is sent as 251 on API 31 and above and as 247 on API 30 or
        // lower, and the log shows the value actually sent.
        val adjustedMtu = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            // Above Android 11 the requested MTU is raised by 4
            mtu + 4
        } else mtu

        SLog.d("BLE [%s] requestMtu(mtu=%d) called", device.bluetoothDevice.address, adjustedMtu)
        return bluetoothGatt.requestMtu(adjustedMtu)
    }

    override fun setCharacteristicNotification(
        characteristic: CompatBluetoothGattCharacteristic,
        enable: Boolean
    ): Boolean {
        SLog.d("BLE [%s] setCharacteristicNotification(characteristic=%s,enable=%s)", device.bluetoothDevice.address, characteristic.uuid, enable)
        val characteristic = characteristic as? AndroidBluetoothGattCharacteristic
        return characteristic?.bluetoothGattCharacteristic?.let {
            // Only switches local delivery of notifications for this characteristic; enabling them
            // on the peer takes a separate writeDescriptor call.
            bluetoothGatt.setCharacteristicNotification(it, enable)
        } ?: false
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun setPreferredPhy(txPhy: Int, rxPhy: Int, options: Int) {
        SLog.d("BLE [%s] setPreferredPhy(txPhy=%d,rxPhy=%d,options=%d) called", device.bluetoothDevice.address, txPhy, rxPhy, options)
        bluetoothGatt.setPreferredPhy(txPhy, rxPhy, options)
    }

    override fun writeCharacteristic(characteristic: CompatBluetoothGattCharacteristic): Boolean {
        SLog.d("BLE [%s] writeCharacteristic(characteristic=%s) called withValue: %s", device.bluetoothDevice.address, characteristic.uuid, characteristic.value)
        val characteristic = characteristic as? AndroidBluetoothGattCharacteristic
        return characteristic?.bluetoothGattCharacteristic?.let {
            // This platform overload sends the value already stored on the characteristic, so the
            // payload must be set on it before the call.
            bluetoothGatt.writeCharacteristic(it)
        } ?: false
    }

    override fun writeDescriptor(descriptor: CompatBluetoothGattDescriptor): Boolean {
        SLog.d("BLE [%s] writeDescriptor(descriptor=%s) called withValue: %s", device.bluetoothDevice.address, descriptor.uuid, descriptor.value)
        val descriptor = descriptor as? AndroidBluetoothGattDescriptor
        return descriptor?.bluetoothGattDescriptor?.let {
            bluetoothGatt.writeDescriptor(it)
        } ?: false
    }

}

/**
 * Converts an Android `BluetoothGatt` connection priority to a priority level
 * expression.
 */
fun Int.asConnectionPriority(): String {
    // In this file it feeds only a log message; any value other than the three platform constants
    // yields "UNKNOWN".
    return when (this) {
        BluetoothGatt.CONNECTION_PRIORITY_BALANCED -> "PRIORITY_BALANCED"
        BluetoothGatt.CONNECTION_PRIORITY_HIGH -> "PRIORITY_HIGH"
        BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER -> "PRIORITY_LOW_POWER"
        else -> "UNKNOWN"
    }
}
