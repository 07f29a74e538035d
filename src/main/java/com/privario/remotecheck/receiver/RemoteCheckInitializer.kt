/*
 * Reacts to one broadcast action by starting two background services. It makes the photo file
 * upload manager begin uploading automatically once logged in. It then starts the notification
 * service with a callback that passes each pressed notification's target to the check-request
 * navigation. Both components are fetched with demo mode fixed off.
 */
package com.privario.remotecheck.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.privario.common.util.SLog
import com.privario.remotecheck.home.di.getHomeComponent
import com.privario.remotecheck.navigation.CheckRequestNotificationNavigation
import com.privario.remotecheck.photos.di.getPhotoComponent

class RemoteCheckInitializer : BroadcastReceiver() {

    private companion object {
        private const val INITIALIZE_REMOTE_CHECK = "com.privario.intent.action.INITIALIZE_REMOTE_CHECK"

        @Deprecated("Demo mode is always off")
        const val IS_DEMO_MODE = false
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Intents with any other action are ignored.
        if (intent.action != INITIALIZE_REMOTE_CHECK) return

        SLog.i("Remote check initialiser started")

        // prepare photo transfer service
        context.getPhotoComponent(IS_DEMO_MODE)
            .provideFileUploadManager()
            .startAutoUploadWhenLoggedIn()

        // prepare notification service
        val navigation = CheckRequestNotificationNavigation(context.applicationContext)
        val service = context.getHomeComponent(IS_DEMO_MODE).provideNotificationService()
        service.start { target -> navigation.onNotificationPressed(target) }
    }
}
