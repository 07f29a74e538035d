/*
 * Extends the base connection with four notification channels and closes them all on cleanup,
 * before the base class cleans up.
 */
package com.privario.spapi.transport.kble

import android.bluetooth.BluetoothGatt
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel

/*
Connection to the gatt with channels for the different kinds of SPAPI notifications
 */

class SpapiConnection(
        operationDispatcher: ExecutorCoroutineDispatcher,
        bluetoothGatt: BluetoothGatt
) : BluetoothConnection(operationDispatcher, bluetoothGatt) {
    /**
     * Each of these three rendezvous channels hands a notification to one receiver, and a send
     * suspends until it is taken.
     */
    var spapiSingleAttributeReadNotifications = Channel<Notification>()
    var spapiSingleAttributeWriteNotifications = Channel<Notification>()
    var spapiOperationNotifications = Channel<Notification>()
    /**
     * Unlike the others, this one delivers every notification to each subscriber, buffering one
     * value.
     */
    var spapiNotificationNotifications = BroadcastChannel<Notification>(1)

    override fun cleanup() {
        spapiSingleAttributeReadNotifications.close()
        spapiSingleAttributeWriteNotifications.close()
        spapiOperationNotifications.close()
        spapiNotificationNotifications.close()
        super.cleanup()
    }
}
