/*
 * Wraps the platform BluetoothManager obtained from the given Context. It is the single factory
 * for the Compat wrappers around adapters, devices, profiles, LE scanners and scan callbacks. Each
 * factory method hands the native object and a constructor lambda to the matching WeakProxyMap's
 * factoryProxy. Every wrapper it builds receives this manager, so it can turn further native
 * objects into wrappers through the same maps. The maps are keyed by native object, except the
 * scan callback map, which is keyed by the caller's CompatScanCallback.
 */
package com.privario.lego.compattooth.android

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import androidx.annotation.RequiresPermission
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatBluetoothManager
import com.privario.lego.compattooth.CompatBluetoothProfile
import com.privario.lego.compattooth.CompatScanCallback
import com.privario.lego.compattooth.utils.Proxy
import com.privario.lego.compattooth.utils.WeakProxyMap

class AndroidBluetoothManager(
    val context: Context
) : CompatBluetoothManager, Proxy<BluetoothManager> {

    private val adaptersByBluetoothAdapter =
        WeakProxyMap<BluetoothAdapter, AndroidBluetoothAdapter>()
    private val devicesByBluetoothDevice =
        WeakProxyMap<BluetoothDevice, AndroidBluetoothDevice>()
    private val profilesByBluetoothProfile =
        WeakProxyMap<BluetoothProfile, AndroidBluetoothProfile>()
    private val scannersByBluetoothLeScanner =
        WeakProxyMap<BluetoothLeScanner, AndroidLeScanner>()
    private val scanCallbacksByCallback =
        WeakProxyMap<CompatScanCallback, AndroidScanCallback>()

    private val bluetoothManager: BluetoothManager

    init {
        // Fails with a NullPointerException during construction if the Context returns no
        // BluetoothManager, so later calls use it without null checks.
        bluetoothManager =
                context.getSystemService(BluetoothManager::class.java)!!
    }

    private fun factoryAdapter(bluetoothAdapter: BluetoothAdapter): CompatBluetoothAdapter =
        adaptersByBluetoothAdapter.factoryProxy(bluetoothAdapter) {
            AndroidBluetoothAdapter(context, this, bluetoothAdapter)
        }

    private inline fun <K : Any, V : Any> MutableMap<K, V>.synchronizedCreate(
        key: K,
        createValue: () -> V
    ): V =
        synchronized(this) {
            getOrPut(key, createValue)
        }

    fun factoryDevice(bluetoothDevice: BluetoothDevice): CompatBluetoothDevice =
        devicesByBluetoothDevice.factoryProxy(bluetoothDevice) {
            AndroidBluetoothDevice(this, bluetoothDevice)
        }

    /**
     * profileId is read only inside the creation lambda, so it affects the result only when
     * factoryProxy builds a new wrapper; the map key is the BluetoothProfile alone.
     */
    fun factoryProfile(
        profileId: Int,
        bluetoothProfile: BluetoothProfile
    ): CompatBluetoothProfile =
        profilesByBluetoothProfile.factoryProxy(bluetoothProfile) {
            when (profileId) {
                // Profile id 21 is the hearing aid (ASHA) profile.
                CompatBluetoothProfile.HEARING_AID_PROFILE -> AndroidAshaProfile(this, bluetoothProfile)
                else -> AndroidBluetoothProfile(this, bluetoothProfile)
            }
        }

    /**
     * Keyed by the caller's callback rather than a native object, so startScan and stopScan in
     * AndroidLeScanner both resolve a CompatScanCallback to its AndroidScanCallback through this
     * map.
     */
    fun factoryScanCallback(compatScanCallback: CompatScanCallback) =
        scanCallbacksByCallback.factoryProxy(compatScanCallback) {
            AndroidScanCallback(this, compatScanCallback)
        }

    fun factoryScanner(bluetoothLeScanner: BluetoothLeScanner): AndroidLeScanner =
        scannersByBluetoothLeScanner.factoryProxy(bluetoothLeScanner) {
            AndroidLeScanner(this, bluetoothLeScanner)
        }

    override val adapter: CompatBluetoothAdapter
        get() {
            // Reads bluetoothManager.adapter on every access rather than keeping a wrapper field,
            // and resolves it through the adapter map each time.
            return factoryAdapter(bluetoothManager.adapter)
        }

    @RequiresPermission(Manifest.permission.BLUETOOTH)
    override fun getConnectedDevices(profile: Int): List<CompatBluetoothDevice> {
        // Each returned platform device goes through factoryDevice, the same device map that
        // profiles and scan results use.
        return bluetoothManager.getConnectedDevices(profile)
            .map { factoryDevice(it) }
    }

    /**
     * Reference comparison, so a different BluetoothManager instance never matches even if it
     * compares equal.
     */
    override fun isProxyFor(instance: BluetoothManager): Boolean =
        bluetoothManager === instance
}
