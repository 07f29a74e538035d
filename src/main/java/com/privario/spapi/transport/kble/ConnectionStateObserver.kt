/*
 * Turns connector state changes into client connection states, crypto session connect and
 * disconnect calls, and notifications forwarded to the client. CONNECTED only reports bond
 * checking. CONNECTED_AND_PROVISIONED starts forwarding notifications and connects the crypto
 * session. DISCONNECTED reverses this, and all other states are ignored.
 */
package com.privario.spapi.transport.kble

import com.privario.spapi.SpapiClientConnectionState
import kotlinx.coroutines.launch

internal class ConnectionStateObserver(
    private val connector: SpapiConnector,
    private val client: CoroutineBleSpapiClient,
) : BluetoothConnector.Observer {
    override fun onConnectionStateChange(connectionState: BluetoothConnector.ConnectionState) {
        when (connectionState) {
            BluetoothConnector.ConnectionState.CONNECTED -> {
                // A plain connection only publishes CHECKING_BOND; the crypto session is not
                // connected until the provisioned state arrives.
                client.connectionStateSubject.onNext(SpapiClientConnectionState.CHECKING_BOND)
            }
            BluetoothConnector.ConnectionState.CONNECTED_AND_PROVISIONED -> {
                connector.launch(context = connector.notificationScope) {
                    // If the connector has no notification channel, the coroutine ends without
                    // forwarding anything.
                    val notifications = connector.spapiNotificationNotifications ?: return@launch
                    // The loop suspends until the subscription closes, passing each notification
                    // to the client in arrival order.
                    for (notification in notifications.openSubscription()) {
                        client.notify(notification)
                    }
                }

                client.cryptoSession.onConnect()
            }
            BluetoothConnector.ConnectionState.DISCONNECTED -> {
                client.connectionStateSubject.onNext(SpapiClientConnectionState.DISCONNECTED)
                client.cryptoSession.onDisconnect()
                connector.unlink()
            }
            else -> {
                // no-op
            }
        }
    }
}
