/*
 * Receives Firebase Cloud Messaging callbacks; only incoming messages are acted on, by forwarding
 * them to FirebasePushNotificationsService, while the other callbacks do nothing.
 */
package com.privario.sabretooth.service.google.notification

import androidx.annotation.WorkerThread
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushNotificationsMessagingService : FirebaseMessagingService() {

    @WorkerThread
    override fun onMessageReceived(message: RemoteMessage) {
        // Runs on a worker thread, so stream subscribers receive notifications there.
        FirebasePushNotificationsService.consumeMessage(message)
    }

    @WorkerThread
    override fun onMessageSent(msgId: String) {}

    @WorkerThread
    override fun onSendError(msgId: String, exception: Exception) {}

    /**
     * A refreshed token is not stored or forwarded; callers obtain it through ensureToken.
     */
    @WorkerThread
    override fun onNewToken(token: String) {}

    @WorkerThread
    override fun onDeletedMessages() {}
}
