/*
 * Receives the platform's GATT callbacks for one device, logs each event with the device address
 * and the address the gatt reports, and forwards it to the wrapped CompatBluetoothGattCallback.
 * Platform gatt, characteristic and descriptor objects are turned into the library's wrappers
 * through the device's factory methods, and null arguments stay null. Connection states and PHY
 * codes are converted before forwarding. The MTU held on the gatt wrapper is reset on every
 * connection change and set again on a successful MTU change, so the consumer reads the current
 * value inside those callbacks.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build

import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCallback
import com.privario.lego.compattooth.utils.Proxy

internal class AndroidBluetoothGattCallback(
    val device: AndroidBluetoothDevice,
    val callback: CompatBluetoothGattCallback
) : BluetoothGattCallback(), Proxy<CompatBluetoothGattCallback> {

    /**
     * These synced helpers do nothing but call the device's factory methods. Every callback routes
     * its gatt, characteristic and descriptor arguments through them, so the consumer only
     * receives wrapper types.
     */
    private inline fun BluetoothGatt.synced(device: AndroidBluetoothDevice): AndroidBluetoothGatt = device.factoryGatt(this)

    private inline fun BluetoothGattCharacteristic.synced(device: AndroidBluetoothDevice): AndroidBluetoothGattCharacteristic {
        return device.factoryGattCharacteristic(this)
    }

    private inline fun BluetoothGattDescriptor.synced(device: AndroidBluetoothDevice): AndroidBluetoothGattDescriptor {
        return device.factoryGattDescriptor(this)
    }

    /**
     * Compares by identity, not equals, so only the exact callback instance this adapter was built
     * with matches.
     */
    override fun isProxyFor(instance: CompatBluetoothGattCallback): Boolean = callback === instance

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        // Logs two addresses: the one this adapter was built for and the one the gatt reports. A
        // null gatt shows up only as a missing second address.
        SLog.d("BLE [%s] [%s] onCharacteristicChanged() with value: %s",
            device.bluetoothDevice.address, gatt?.device?.address, characteristic?.value?.contentToString())

        // A null gatt or characteristic is passed on as null rather than the event being dropped.
        callback.onCharacteristicChanged(
            gatt?.synced(device),
            characteristic?.synced(device)
        )
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onCharacteristicRead(status=%d) with value: %s",
            device.bluetoothDevice.address, gatt?.device?.address, status, characteristic?.value?.contentToString())

        callback.onCharacteristicRead(
            gatt?.synced(device),
            characteristic?.synced(device),
            status
        )
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onCharacteristicWrite(status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, status)

        callback.onCharacteristicWrite(
            gatt?.synced(device),
            characteristic?.synced(device),
            status
        )
    }

    override fun onConnectionStateChange(
        gatt: BluetoothGatt?,
        status: Int,
        newState: Int
    ) {
        // The state is converted before logging, so the log shows the library's state name and not
        // the raw platform integer.
        val converted = newState.toConnectionState()

        SLog.d("BLE [%s] [%s] onConnectionStateChange(status=%d,newState=%s)",
            device.bluetoothDevice.address, gatt?.device?.address, status, converted)

        // The MTU is written into the wrapper before the consumer is called, so it reads
        // MTU_DEFAULT on CONNECTED and null for every other state. If gatt is null, nothing is
        // reset and the consumer gets a null gatt.
        val communicator = gatt?.synced(device)?.apply {
            // Reset the MTU: the default of 23 once connected, unknown otherwise.
            mtu = (
                when (converted) {
                    CompatBluetoothAdapter.ConnectionState.CONNECTED -> {
                        CompatBluetoothGatt.MTU_DEFAULT
                    }
                    else -> {
                        null
                    }
                }
            )
        }

        callback.onConnectionStateChange(
            gatt = communicator,
            status = status,
            newState = converted
        )
    }

    // Hidden framework callback, present in the platform class.
    override fun onConnectionUpdated(
        gatt: BluetoothGatt?,
        interval: Int,
        latency: Int,
        timeout: Int,
        status: Int
    ) {
        // Interval, latency and timeout are logged and forwarded in the platform's units, with no
        // conversion.
        SLog.d("BLE [%s] [%s] onConnectionUpdated(interval=%d,latency=%d,timeout=%d,status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, interval, latency, timeout, status)

        callback.onConnectionUpdated(
            gatt?.synced(device),
            interval,
            latency,
            timeout,
            status
        )
    }

    override fun onDescriptorRead(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onDescriptorRead(status=%d) with value: %s",
            device.bluetoothDevice.address, gatt?.device?.address, status, descriptor?.value?.contentToString())

        callback.onDescriptorRead(
            gatt?.synced(device),
            descriptor?.synced(device),
            status
        )
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onDescriptorWrite(status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, status)

        callback.onDescriptorWrite(
            gatt?.synced(device),
            descriptor?.synced(device),
            status
        )
    }

    override fun onMtuChanged(
        gatt: BluetoothGatt?,
        mtu: Int,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onMtuChanged(mtu=%d,status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, mtu, status)

        // Above API level 30 the reported MTU is reduced by 4.
        val sanitised = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) mtu - 4 else mtu

        // Worked example: on API 31 a reported 517 becomes 513. Only with GATT_SUCCESS is 513
        // stored on the wrapper; with any other status the wrapper keeps its previous mtu.
        val communicator = gatt?.synced(device)
        if (status == BluetoothGatt.GATT_SUCCESS) communicator?.mtu = sanitised

        // The consumer gets the adjusted value even when the status is a failure, although in that
        // case the wrapper's mtu was left unchanged.
        callback.onMtuChanged(
            gatt = communicator,
            mtu = sanitised,
            status = status
        )
    }

    override fun onPhyRead(
        gatt: BluetoothGatt?,
        txPhy: Int,
        rxPhy: Int,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onPhyRead(txPhy=%d,rxPhy=%d,status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, txPhy, rxPhy, status)

        // Each direction is converted on its own, so tx and rx can map to different PHY values.
        callback.onPhyRead(
            gatt?.synced(device),
            txPhy.toPhy(),
            rxPhy.toPhy(),
            status
        )
    }

    override fun onPhyUpdate(
        gatt: BluetoothGatt?,
        txPhy: Int,
        rxPhy: Int,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onPhyUpdate(txPhy=%d,rxPhy=%d,status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, txPhy, rxPhy, status)

        callback.onPhyUpdate(
            gatt?.synced(device),
            txPhy.toPhy(),
            rxPhy.toPhy(),
            status
        )
    }

    override fun onReadRemoteRssi(
        gatt: BluetoothGatt?,
        rssi: Int,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onReadRemoteRssi(rssi=%d, status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, rssi, status)

        // The RSSI is forwarded as the raw platform integer, with no conversion.
        callback.onReadRemoteRssi(
            gatt?.synced(device),
            rssi,
            status
        )
    }

    override fun onReliableWriteCompleted(
        gatt: BluetoothGatt?,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onReliableWriteCompleted(status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, status)

        callback.onReliableWriteCompleted(
            gatt?.synced(device),
            status
        )
    }

    override fun onServicesDiscovered(
        gatt: BluetoothGatt?,
        status: Int
    ) {
        SLog.d("BLE [%s] [%s] onServicesDiscovered(status=%d)",
            device.bluetoothDevice.address, gatt?.device?.address, status)

        callback.onServicesDiscovered(
            gatt?.synced(device),
            status
        )
    }
}
