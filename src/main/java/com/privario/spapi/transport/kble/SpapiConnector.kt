package com.privario.spapi.transport.kble

import android.bluetooth.BluetoothGatt
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * This bluetooth connector can establish an SPAPI bluetooth connection.
 */
class SpapiConnector(address: String) : BasicBluetoothConnector(address = address) {

    /**
     * A dispatcher running on a single thread that sends out SPAPI notifications.
     */
    val spapiNotificationScope: CoroutineContext = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "spapi_notification:$address")
    }.asCoroutineDispatcher()

    /**
     * This value is set during the [setupConnection] method so it can be used later when we have an SPAPI event we could receive.
     */
    private var spapiConnection: SpapiConnection? = null

    /**
     * Returns the spapi notification notifications channel from the internal [spapiConnection].
     * This will return a null channel if [spapiConnection] is also null.
     */
    val spapiNotificationNotifications: BroadcastChannel<Notification>?
        get() = spapiConnection?.spapiNotificationNotifications

    /**
     * Returns the spapi operation notifications channel from the internal [spapiConnection].
     * This will return a null channel if [spapiConnection] is also null.
     */
    val spapiOperationNotifications: Channel<Notification>?
        get() = spapiConnection?.spapiOperationNotifications

    /**
     * Returns the spapi single attribute read notifications channel from the internal [spapiConnection].
     * This will return a null channel if [spapiConnection] is also null.
     */
    val spapiSingleAttributeReadNotifications: Channel<Notification>?
        get() = spapiConnection?.spapiSingleAttributeReadNotifications

    /**
     * Returns the spapi single attribute write notifications channel from the internal [spapiConnection].
     * This will return a null channel if [spapiConnection] is also null.
     */
    val spapiSingleAttributeWriteNotifications: Channel<Notification>?
        get() = spapiConnection?.spapiSingleAttributeWriteNotifications

    /**
     * Setup the connector class with the appropriate connection.
     *
     * @param coroutineDispatcher Coroutine dispatcher passed on to the [SpapiConnection].
     * @param bluetoothGatt Opened connection to a remote bluetooth device that has not been closed.
     */
    override fun setupConnection(coroutineDispatcher: ExecutorCoroutineDispatcher, bluetoothGatt: BluetoothGatt) {
        // Create an SPAPI connection
        spapiConnection = SpapiConnection(coroutineDispatcher, bluetoothGatt)
        // The base class uses this reference for its requests and notifications, so it must be the
        // same object the SPAPI channel getters read from.
        bluetoothConnection = spapiConnection

        // Allow SPAPI connection to setup successfully
        launch {

            // This scope is always handled in a single thread so events are always in order.
            launch(spapiNotificationScope) {
                (notifications ?: return@launch).consumeEach { notification ->
                    when (notification.characteristicReference) {
                        // Each send suspends while the target channel is full, which stalls this
                        // single consumer and delays every later notification, keeping their
                        // order. A characteristic matching none of the four branches is dropped.
                        SpapiService.singleAttributeRead -> spapiSingleAttributeReadNotifications?.send(notification)
                        SpapiService.singleAttributeWrite -> spapiSingleAttributeWriteNotifications?.send(notification)
                        SpapiService.operation -> spapiOperationNotifications?.send(notification)
                        SpapiService.notification -> spapiNotificationNotifications?.send(notification)
                    }
                }
            }

            var provisioned = false

            // Request MTU of [REQUIRED_MTU].
            val mtuResponse = if (currentMtu != REQUIRED_MTU) {
                // A null result here, when there is no connection, fails the success check below,
                // so service discovery and notification setup are skipped.
                bluetoothConnection?.requestMtuAsync(REQUIRED_MTU)?.await()
            } else {
                // Already at the target MTU, so no request is made; the synthetic response carries
                // status 0, which is GATT_SUCCESS, letting service discovery proceed.
                MtuResponse(REQUIRED_MTU, 0)
            }

            // Request services be discovered only if a successful MTU has been applied.
            if (mtuResponse?.status == BluetoothGatt.GATT_SUCCESS) {
                // Discovery only runs after the MTU exchange has finished, because the call above
                // is awaited first.
                val serviceDiscoveryResponse = bluetoothConnection?.discoverServicesAsync()?.await()

                // Only signal notifications on SPAPI characteristics if the service discovery was successful.
                if (serviceDiscoveryResponse?.status == BluetoothGatt.GATT_SUCCESS) {
                    bluetoothConnection?.run {
                        // Each enable is awaited before the next one starts, so the four
                        // descriptor writes never overlap on the connection. A failed enable
                        // skips the remaining ones.
                        provisioned = listOf(
                            SpapiService.singleAttributeRead,
                            SpapiService.singleAttributeWrite,
                            SpapiService.operation,
                            SpapiService.notification
                        ).all { enableNotificationAsync(it, true).await().status == BluetoothGatt.GATT_SUCCESS }
                    }
                }
            }

            launch {
                // The state becomes CONNECTED_AND_PROVISIONED only when the MTU request, service
                // discovery and all enables succeeded.
                if (provisioned) {
                    currentConnectionState = BluetoothConnector.ConnectionState.CONNECTED_AND_PROVISIONED
                }
            }
        }
    }
}
