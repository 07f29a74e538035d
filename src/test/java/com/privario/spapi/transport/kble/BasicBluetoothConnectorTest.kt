/*
 * Runs BasicBluetoothConnector against Robolectric's shadow Bluetooth stack. connect links the
 * connector, waits for the shadow device to get a GATT client, reports that client connected and
 * waits for the connector's connection object. One test fires two notifications on one
 * characteristic object while a latched coroutine keeps the notification scope busy, then checks
 * that each received value kept its own bytes. Another has the notification descriptor write
 * refused and checks the status that ends the call, and a third checks a device-number payload
 * built without a body.
 */
package com.privario.spapi.transport.kble

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.privario.spapi.attr.CoreSpDeviceNumberAttr
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The coroutine connector and its connection on Robolectric's GATT client.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BasicBluetoothConnectorTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    private val device: BluetoothDevice = adapter.getRemoteDevice("84:77:78:00:00:03")
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh connector, and tearDown
     * unlinks it.
     */
    private val connector = BasicBluetoothConnector(device.address)

    @After
    fun tearDown() = connector.unlink()

    /** Links the connector and reports the link as up, so the connector builds its connection. */
    private fun connect(): BluetoothGatt {
        // The shadow adapter is enabled before link is called.
        shadowOf(adapter).setEnabled(true)
        connector.link(context)
        // One 5 s deadline covers both waits below and is not reset between them, so if the first
        // wait is slow, the second gets less time.
        val deadline = System.currentTimeMillis() + 5_000
        // link does not create the GATT client in the calling step, so this polls every 20 ms
        // until the shadow device records one.
        while (shadowOf(device).bluetoothGatts.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // The success-and-connected state callback is what has to happen before
        // bluetoothConnection becomes non-null.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        while (connector.bluetoothConnection == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // single fails if the link opened no client or more than one.
        return shadowOf(device).bluetoothGatts.single()
    }

    @Test
    fun notificationsInQuickSuccessionKeepTheirValues() {
        val gatt = connect()
        val characteristic = BluetoothGattCharacteristic(SpapiService.notification.characteristicUuid, 0, 0)
        // Adding the characteristic to the SPAPI service means the callbacks below deliver a
        // characteristic that belongs to that service.
        BluetoothGattService(SpapiService.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(characteristic)

        // The stack sets each notification's bytes on the one characteristic object; both arrive
        // while the notification thread is still busy.
        val busy = CountDownLatch(1)
        // Holds the notification scope until countDown, so both callbacks run while it is
        // occupied; the second value overwrites the shared characteristic before anything
        // downstream runs, unless each callback captured its bytes.
        connector.launch(connector.notificationScope) { busy.await() }
        characteristic.value = byteArrayOf(1)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        characteristic.value = byteArrayOf(2)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        busy.countDown()

        // The channel exists once the connection is up.
        val notifications = connector.notifications!!
        runBlocking {
            withTimeout(5_000) {
                // Values are received in order; withTimeout turns a missing notification into a
                // failure after 5 s instead of a hang.
                assertArrayEquals(byteArrayOf(1), notifications.receive().value)
                assertArrayEquals(byteArrayOf(2), notifications.receive().value)
            }
        }
    }

    @Test
    fun enableNotificationEndsWhenTheDescriptorWriteIsRefused() {
        val gatt = connect()
        val characteristic = BluetoothGattCharacteristic(SpapiService.notification.characteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        // Enabling a notification writes this client characteristic configuration descriptor, so
        // it must exist on the characteristic.
        characteristic.addDescriptor(BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID, 0))
        // Listed without tying it to its service, so Robolectric refuses the descriptor write at
        // once, as the platform does while another GATT operation is in flight.
        val service = BluetoothGattService(SpapiService.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.characteristics.add(characteristic)
        // Served on discovery, so discoverServicesAsync finds the characteristic and its
        // descriptor.
        shadowOf(gatt).addDiscoverableService(service)
        val connection = connector.bluetoothConnection!!

        val response = runBlocking {
            withTimeout(5_000) {
                // Discovery must succeed first; the refused descriptor write must then complete
                // the deferred with a status rather than leave it pending until withTimeout fails.
                assertEquals(BluetoothGatt.GATT_SUCCESS, connection.discoverServicesAsync().await().status)
                connection.enableNotificationAsync(SpapiService.notification, true).await()
            }
        }
        assertEquals(STATUS_COULD_NOT_EXECUTE_OPERATION, response.status)
    }

    @Test
    fun deviceNumberResponseWithoutABodyGivesAnEmptyResult() {
        // A null body stands for a response without data; getSpapiResult must give an empty array
        // instead of failing.
        val payload = CoreSpDeviceNumberAttr.ENTITY_ID.asSpapiPayload(null)

        assertArrayEquals(byteArrayOf(), payload.getSpapiResult())
    }
}
