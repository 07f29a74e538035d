/*
 * Tests BleSpapiManager and its BLE client on Robolectric's shadow Bluetooth stack. Each test
 * enables the shadow adapter, builds a manager with createManager, and drives it through the
 * shadows. The tests cover bonded devices and service state, a scan that finds the advert built by
 * spapiAdvert, a bonded device whose discovery never gets an answer, a fetched client opening
 * GATT, and a notification fed packet by packet into the GATT callback. Callbacks are posted to
 * the main looper, so the tests idle it after each shadow event. tearDown releases the manager if
 * one was created.
 */
package com.privario.spapi.transport.ble

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.privario.lego.compattooth.android.AndroidBluetoothManager
import com.privario.spapi.BondedDevicesAnalyticsEvent
import com.privario.spapi.DefaultInterceptorFactory
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.attr.StatusAlarm2Attr
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.transport.ble.packet.PacketSplitter
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/**
 * The BLE device manager and client as the app builds them (AppModule), on Robolectric's
 * Bluetooth: adapter and bonded devices, scanning, and a client connecting over GATT.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleSpapiManagerTest {

    /**
     * Application context, from which the shadow Bluetooth manager and adapter are taken.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The platform adapter that the shadow calls below configure.
     */
    private val platformAdapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    /**
     * The one remote device used throughout; scan results and analytics report its address.
     */
    private val device: BluetoothDevice = platformAdapter.getRemoteDevice("84:77:78:00:00:02")
    /**
     * Set by createManager, so tearDown can release whichever manager the test built.
     */
    private lateinit var manager: BleSpapiManager

    /**
     * Crypto sessions come from a simulated manager's factory, and interceptors from a
     * DefaultInterceptorFactory built without a cache argument.
     */
    private fun createManager() = BleSpapiManager(context, AndroidBluetoothManager(context),
        SimulatedSpapiManager().spapiCryptoSessionFactory, DefaultInterceptorFactory()).also {
        // Fetched clients use the ORIGINAL_CACHED implementation.
        it.spapiClientImplementation = BleSpapiManager.SpapiClientImplementation.ORIGINAL_CACHED
        manager = it
    }

    @After
    fun tearDown() {
        // Tests that never built a manager skip release.
        if (::manager.isInitialized) manager.release()
    }

    /** An advert that offers the SPAPI service (a complete list of 128-bit service UUIDs). */
    private fun spapiAdvert(): ScanResult {
        // The 16 UUID bytes in little-endian order, low 64 bits first, as BLE adverts carry
        // 128-bit UUIDs.
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(SpapiOverBle.SERVICE.leastSignificantBits).putLong(SpapiOverBle.SERVICE.mostSignificantBits).array()
        // Three AD structures, each a length byte then a type byte. Flags: length 2, type 0x01,
        // value 0x06. Complete 128-bit UUID list: length 17, that is type plus 16 bytes, type
        // 0x07. Complete local name: length 3, type 0x09, "SP".
        val bytes = byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid + byteArrayOf(3, 0x09, 'S'.code.toByte(), 'P'.code.toByte())
        // Result for the test device with an RSSI of -60 and the current time as timestamp.
        return ScanResult(device, ScanRecord.parseFromBytes(bytes), -60, System.nanoTime())
    }

    @Test
    fun adapterBondedDevicesAndScanning() {
        // The adapter must be on for the service to be AVAILABLE.
        shadowOf(platformAdapter).setEnabled(true)
        // The bonded device set that the manager reports to analytics.
        shadowOf(platformAdapter).setBondedDevices(setOf(device))
        val manager = createManager()

        // The first service state emitted with the adapter on.
        assertEquals(SpapiServiceState.AVAILABLE, manager.serviceStateObservable.timeout(5, TimeUnit.SECONDS).blockingFirst())
        val bonded = manager.analyticsObservable.ofType(BondedDevicesAnalyticsEvent::class.java)
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
        // Analytics keeps only the first three octets of the address: "84:77:78" from
        // "84:77:78:00:00:02".
        assertEquals(listOf("84:77:78"), bonded.bondedDevices)
        // Robolectric's adapter offers no hearing aid (ASHA) profile.
        assertFalse(manager.hasHearingAidProfile.blockingGet())

        // Robolectric's scanner reports the adverts it holds when a scan starts.
        val scanner = shadowOf(platformAdapter.bluetoothLeScanner)
        // Queued before the scan, so it is reported when the scan starts.
        scanner.addScanResult(spapiAdvert())
        val scan = manager.scan().test()
        // Starting the scan registers exactly one callback with the shadow scanner.
        assertEquals(1, scanner.scanCallbacks.size)
        // Runs the posted scan callback that delivers the advert.
        shadowOf(Looper.getMainLooper()).idle()
        val record = scan.awaitCount(1).values().single()
        // The record carries the BLE service type, the device address as identifier, and the name
        // "SP" from the local name structure.
        assertEquals("BLE", record.serviceType)
        assertEquals(device.address, record.identifier)
        assertEquals(2, record.kind)
        assertEquals("SP", record.name)

        // Disposing the subscription stops the scan and unregisters its callback.
        scan.dispose()
        assertTrue(scanner.scanCallbacks.isEmpty())
    }

    @Test
    fun attachedDeviceThatNeverAnswersDiscoveryFallsBackToKind4() {
        shadowOf(platformAdapter).setEnabled(true)
        // The device counts as bonded for the ACL broadcast below.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        // The advertising stream is subscribed before the broadcast, so its first event is not
        // missed.
        val event = createManager().scanAdvertising().firstOrError().toFuture()
        // Robolectric's GATT never reports a connection, so discovery gets no record and times out.
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        // Delivers the ACL_CONNECTED broadcast to the manager's receiver.
        shadowOf(Looper.getMainLooper()).idle()
        // Allows up to 30 s for discovery to time out and the fallback record to be emitted.
        val record = event.get(30, TimeUnit.SECONDS).spapiClientRecord
        // After the timeout the record has kind 4 and still carries the device address.
        assertEquals(4, record.kind)
        assertEquals(device.address, record.identifier)
    }

    @Test
    fun fetchedClientConnectsOverGatt() {
        shadowOf(platformAdapter).setEnabled(true)
        val manager = createManager()
        shadowOf(platformAdapter.bluetoothLeScanner).addScanResult(spapiAdvert())
        val scan = manager.scan().test()
        shadowOf(Looper.getMainLooper()).idle()
        val record = scan.awaitCount(1).values().single()
        scan.dispose()

        // A record from a real scan, which the manager also reports as supported.
        val client = manager.fetch(record).blockingGet()
        assertTrue(manager.supports(record))
        // Subscribed before connect, so the initial DISCONNECTED state is recorded.
        val states = client.connectionStateObservable.test()
        client.connect().blockingAwait()
        val deadline = System.currentTimeMillis() + 5_000
        // The GATT connection is opened asynchronously, so the test polls for it for at most 5 s.
        while (shadowOf(device).bluetoothGatts.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(1, shadowOf(device).bluetoothGatts.size)

        // Reports a successful connection through the shadow, which moves the client into service
        // discovery.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        states.awaitCount(3)
        // The first three states are DISCONNECTED, then CONNECTING, then SERVICE_DISCOVERY after
        // the reported connection.
        assertEquals(listOf(SpapiClientConnectionState.DISCONNECTED, SpapiClientConnectionState.CONNECTING, SpapiClientConnectionState.SERVICE_DISCOVERY),
            states.values().take(3))
    }

    @Test
    fun notificationSplitOverSeveralPacketsIsDelivered() {
        shadowOf(platformAdapter).setEnabled(true)
        val manager = createManager()
        shadowOf(platformAdapter.bluetoothLeScanner).addScanResult(spapiAdvert())
        val scan = manager.scan().test()
        shadowOf(Looper.getMainLooper()).idle()
        val record = scan.awaitCount(1).values().single()
        scan.dispose()
        // The same fetch and connect steps as above, to get a client with one open GATT.
        val client = manager.fetch(record).blockingGet()
        client.connect().blockingAwait()
        val deadline = System.currentTimeMillis() + 5_000
        while (shadowOf(device).bluetoothGatts.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // The single GATT the client opened, whose callback receives the packets.
        val gatt = shadowOf(device).bluetoothGatts.single()

        // Subscribed before any packet is fed, so the notification is captured.
        val alarms = EntityReference(client, StatusAlarm2Attr.ENTITY_ID, StatusAlarm2Attr.ENTITY_UUID,
            StatusAlarm2Attr.ENTITY_NAME).notifications().test()
        val value = ByteArray(40) { it.toByte() }
        val id = StatusAlarm2Attr.ENTITY_ID
        // The payload is the 2-byte big-endian id followed by 40 value bytes. The 42 bytes are
        // split unencrypted into packets of at most 20 bytes, so more than one is needed.
        val packets = PacketSplitter(null, SpapiSecurityMask(), byteArrayOf((id shr 8).toByte(), id.toByte()) + value, 20).toList()
        assertTrue(packets.size > 1)
        // A characteristic with the notification UUID and no properties or permissions, used only
        // to carry each packet's value.
        val characteristic = BluetoothGattCharacteristic(SpapiOverBle.notification().characteristic, 0, 0)
        packets.forEach { packet ->
            characteristic.value = packet
            // Each packet enters through the client's GATT callback, as a device notification
            // would.
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        }
        // The reassembled notification yields only the value bytes, without the id.
        assertArrayEquals(value, alarms.awaitCount(1).values().single())
    }
}
