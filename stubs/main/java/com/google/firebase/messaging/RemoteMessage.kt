// Stand-in for a Firebase Cloud Messaging message: its data payload and its id.
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String>,
    val messageId: String? = null,
)
