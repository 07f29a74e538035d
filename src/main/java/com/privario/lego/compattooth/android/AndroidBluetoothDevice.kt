/*
 * Wraps one platform BluetoothDevice behind CompatBluetoothDevice and builds the wrappers for its
 * GATT objects. connectGatt wraps the compat callback as an AndroidBluetoothGattCallback and the
 * returned BluetoothGatt as an AndroidBluetoothGatt. Services, characteristics and descriptors are
 * wrapped through factory methods that read from maps held on this device. Bonding goes to the
 * public platform call, while transport-specific bonding and bond removal use hidden methods
 * through reflection behind an API-level or debuggable-build gate.
 */
package com.privario.lego.compattooth.android

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build

import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatBluetoothDevice.BondState
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCallback
import com.privario.lego.compattooth.utils.idHash
import com.privario.lego.compattooth.utils.Proxy
import com.privario.lego.compattooth.utils.WeakProxyMap

/**
 * Implementation of Android's [CompatBluetoothDevice].
 *
 * Provides a map of weak references the children of the device (e.g. gatts).
 */
class AndroidBluetoothDevice(
    val manager: AndroidBluetoothManager,
    val bluetoothDevice: BluetoothDevice
) : CompatBluetoothDevice, Proxy<BluetoothDevice> {

    /**
     * Read from the platform device on every access and never cached; bondState and name work the
     * same way.
     */
    override val address: String
        get() = bluetoothDevice.address

    override val bondState: BondState
        get() = bluetoothDevice.bondState.toBondState()

    override val name: String?
        get() = bluetoothDevice.name

    private val gattByBluetoothGatt = WeakProxyMap<BluetoothGatt, AndroidBluetoothGatt>()

    /**
     * Keyed by the caller's compat callback object, so the wrapper for a given callback is
     * resolved through this map by that object.
     */
    private val gattCallbacksByCallback = WeakProxyMap<CompatBluetoothGattCallback, AndroidBluetoothGattCallback>()

    /**
     * These maps live on the device rather than on one gatt, so every AndroidBluetoothGatt of this
     * device resolves its service, characteristic and descriptor wrappers through the same maps.
     */
    private val gattServiceCache = WeakProxyMap<BluetoothGattService, AndroidBluetoothGattService>()
    private val gattCharacteristicCache = WeakProxyMap<BluetoothGattCharacteristic, AndroidBluetoothGattCharacteristic>()
    private val gattDescriptorCache = WeakProxyMap<BluetoothGattDescriptor, AndroidBluetoothGattDescriptor>()

    private fun factoryGattCallback(compatBluetoothGattCallback: CompatBluetoothGattCallback): AndroidBluetoothGattCallback {
        return gattCallbacksByCallback.factoryProxy(compatBluetoothGattCallback) {
            AndroidBluetoothGattCallback(this@AndroidBluetoothDevice, compatBluetoothGattCallback)
        }
    }

    override fun connectGatt(autoConnect: Boolean, callback: CompatBluetoothGattCallback): CompatBluetoothGatt {
        SLog.d("BLE [%s] connectGatt(autoConnect: %s) called", bluetoothDevice.address, autoConnect)
        // LE transport is always requested. The platform receives only the wrapped callback, and
        // the compat callback is reached through that wrapper.
        val bluetoothGatt: BluetoothGatt =
            bluetoothDevice.connectGatt(manager.context, autoConnect, factoryGattCallback(callback), BluetoothDevice.TRANSPORT_LE)

        return factoryGatt(bluetoothGatt)
    }

    override fun createBond(): Boolean {
        SLog.d("BLE [%s] createBond() called", bluetoothDevice.address)
        return bluetoothDevice.createBond()
    }

    /**
     * Creates a bond over the given transport by invoking the hidden createBond(int) method via reflection.
     */
    fun createBond(transport: Int): Boolean {
        SLog.d("BLE [%s] createBond(%d) called", bluetoothDevice.address, transport)
        SLog.w("createBond(%d) called... ensure this is never called in a production app!", transport)

        // Reflection is attempted only on API 27 (O_MR1) or lower, or when the app's own build is
        // debuggable; otherwise the method returns false without touching the device.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) || isDebuggable(manager.context)) {
            try {
                // Picks the first public method named createBond that takes exactly one parameter.
                // If there is none, first throws NoSuchElementException, which the catch turns
                // into a false result.
                val createBondMethod = bluetoothDevice.javaClass
                    .methods
                    .first { method ->
                        method.name == "createBond" && method.parameterTypes.size == 1
                    }

                SLog.w("Invoking createBond() for: %s", bluetoothDevice)
                // The transport value is passed through unchanged and the reflective result is
                // cast to Boolean; a failed invoke or cast also lands in the catch and yields
                // false.
                return createBondMethod.invoke(bluetoothDevice, transport) as Boolean
            } catch (e: Exception) {
                SLog.e("An exception occurred while removing bond", e)
            }
        }

        return false
    }

    /**
     * Equality rests only on the wrapped platform device, not on the manager, and hashCode uses
     * the same value so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndroidBluetoothDevice) return false
        if (bluetoothDevice != other.bluetoothDevice) return false
        return true
    }

    /**
     * Helper method to instantiate a wrapper for the given instance ([BluetoothGatt])
     */
    fun factoryGatt(bluetoothGatt: BluetoothGatt) = gattByBluetoothGatt.factoryProxy(bluetoothGatt) {
        AndroidBluetoothGatt(this@AndroidBluetoothDevice, bluetoothGatt)
    }

    fun factoryGattCharacteristic(bluetoothGattCharacteristic: BluetoothGattCharacteristic) =
        gattCharacteristicCache.factoryProxy(bluetoothGattCharacteristic) {
            AndroidBluetoothGattCharacteristic(this@AndroidBluetoothDevice, bluetoothGattCharacteristic)
        }

    fun factoryGattDescriptor(bluetoothGattDescriptor: BluetoothGattDescriptor) =
        gattDescriptorCache.factoryProxy(bluetoothGattDescriptor) {
            AndroidBluetoothGattDescriptor(this@AndroidBluetoothDevice, bluetoothGattDescriptor)
        }

    fun factoryGattService(bluetoothGattService: BluetoothGattService) =
        gattServiceCache.factoryProxy(bluetoothGattService) {
            AndroidBluetoothGattService(this@AndroidBluetoothDevice, bluetoothGattService)
        }

    override fun hashCode(): Int {
        return bluetoothDevice.hashCode()
    }

    private fun isDebuggable(context: Context): Boolean {
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Matches by reference identity, so a different BluetoothDevice object that is equal to the
     * wrapped one does not count, unlike in equals.
     */
    override fun isProxyFor(instance: BluetoothDevice): Boolean {
        return bluetoothDevice === instance
    }

    override fun removeBond(): Boolean {
        SLog.d("BLE [%s] removeBond() called", bluetoothDevice.address)
        SLog.w("removeBond() called... ensure this is never called in a production app!")

        // Same gate as createBond(transport): API 27 or lower, or a debuggable app, otherwise
        // false.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) || isDebuggable(manager.context)) {
            try {
                // Looks up the public no-argument removeBond. A missing method, a failed invoke or
                // a failed Boolean cast all end in the catch and yield false.
                val deleteBondMethod = bluetoothDevice.javaClass.getMethod("removeBond")

                SLog.w("Invoking removeBond() for: %s", bluetoothDevice)
                return deleteBondMethod.invoke(bluetoothDevice) as Boolean
            } catch (e: Exception) {
                SLog.e("An exception occurred while removing bond", e)
            }
        }

        return false
    }

    override fun toString(): String {
        return "[$address] [$name] [$idHash] [${bluetoothDevice.idHash}]"
    }
}
