// Stand-in for the Firebase Cloud Messaging service: the service that receives messages and token
// changes. Nothing binds to it.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onMessageSent(msgId: String) {}

    open fun onSendError(msgId: String, exception: Exception) {}

    open fun onNewToken(token: String) {}

    open fun onDeletedMessages() {}

    override fun onBind(intent: Intent?): IBinder? = null
}
