// Stand-in for Firebase Cloud Messaging: served, but it needs a Firebase project and registers with
// Google's push servers, which are not reached from here. It hands out a registration token that
// stays the same until it is deleted; messages reach the app only when a test hands a RemoteMessage
// to its FirebaseMessagingService.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private var currentToken: String? = null

    /**
     * The registration token of this app install, created on first request.
     */
    val token: Task<String>
        get() = synchronized(this) {
            Tasks.forResult(currentToken ?: UUID.randomUUID().toString().also { currentToken = it })
        }

    /**
     * Deletes the token; the next request creates a new one.
     */
    fun deleteToken(): Task<Void> = synchronized(this) {
        currentToken = null
        Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
