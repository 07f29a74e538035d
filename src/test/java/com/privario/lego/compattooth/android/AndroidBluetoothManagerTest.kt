/*
 * Exercises the Compat wrappers of AndroidBluetoothManager against Robolectric's Bluetooth
 * shadows. Each test sets state or sends broadcasts on the platform side through shadowOf, then
 * reads what the wrapper adapter or device reports. The broadcast and GATT tests idle the main
 * looper before asserting, so queued receivers and callbacks have run. JUnit creates a new
 * instance for each test, so each test gets its own fields.
 */
package com.privario.lego.compattooth.android

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The Bluetooth wrapper layer on the platform's (Robolectric's) Bluetooth: adapter state, bonded
 * devices, the adapter and bond broadcasts, and GATT connections seen through the wrappers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidBluetoothManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The platform adapter comes from the BluetoothManager system service, and its shadow is what
     * the tests configure.
     */
    private val platformAdapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    private val device: BluetoothDevice = platformAdapter.getRemoteDevice("84:77:78:00:00:01")

    @Test
    fun adapterStateAndBondedDevices() {
        shadowOf(platformAdapter).setEnabled(true)
        // Makes the platform adapter's bondedDevices return just this device, so single() below
        // holds.
        shadowOf(platformAdapter).setBondedDevices(setOf(device))
        val adapter = AndroidBluetoothManager(context).adapter

        assertTrue(adapter.isEnabled)
        val bonded = adapter.bondedDevices.single()
        assertEquals("84:77:78:00:00:01", bonded.address)
        // One wrapper per platform device.
        assertSame(bonded, adapter.getRemoteDevice("84:77:78:00:00:01"))
    }

    @Test
    fun adapterAndBondBroadcastsAreObserved() {
        val adapter = AndroidBluetoothManager(context).adapter
        // test() subscribes a TestObserver now, before the broadcasts are sent, so the values they
        // produce are captured.
        val states = adapter.adapterStateObservable.test()
        val bonds = adapter.bondStateChangeObservable.test()

        // The broadcast carries both the new and the previous state. The wrapper is expected to
        // map ON and TURNING_ON to its own AdapterStateChange pair.
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
            .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON))
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
            .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING))
        // Robolectric queues broadcast delivery on the main looper, and idling it runs the
        // receivers before the awaits below.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(CompatBluetoothAdapter.AdapterStateChange(CompatBluetoothAdapter.AdapterState.ON, CompatBluetoothAdapter.AdapterState.TURNING_ON),
            states.awaitCount(1).values().single())
        val bond = bonds.awaitCount(1).values().single()
        assertEquals(CompatBluetoothDevice.BondState.BONDING, bond.previousBondState)
        assertEquals(CompatBluetoothDevice.BondState.BONDED, bond.bondState)
        assertEquals(device.address, bond.device.address)
    }

    @Test
    fun gattConnectionIsReportedThroughTheWrappers() {
        shadowOf(platformAdapter).setEnabled(true)
        // Records each callback's new state together with the MTU read from the gatt it passes, or
        // null when that gatt is null.
        val states = mutableListOf<Pair<CompatBluetoothAdapter.ConnectionState, Int?>>()
        val compatDevice = AndroidBluetoothManager(context).adapter.getRemoteDevice(device.address)

        // States are recorded only in this callback. The !! fails the test if connectGatt returns
        // null.
        val gatt = compatDevice.connectGatt(false, object : CompatBluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: CompatBluetoothGatt?, status: Int, newState: CompatBluetoothAdapter.ConnectionState) {
                states += newState to gatt?.mtu
            }
        })!!
        // The shadow reports a connection and then a disconnection, both with GATT_SUCCESS, to the
        // platform callback behind the wrapper.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        shadowOf(Looper.getMainLooper()).idle(1, TimeUnit.SECONDS)

        // gatt.device is the same wrapper object the adapter handed out, not a new one.
        assertSame(compatDevice, gatt.device)
        // A new connection starts at the default MTU of 23; it is unknown once disconnected.
        assertEquals(listOf(CompatBluetoothAdapter.ConnectionState.CONNECTED to 23, CompatBluetoothAdapter.ConnectionState.DISCONNECTED to null), states)
    }
}
