package com.privario.nucleussmart.core.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import com.privario.clientremote.App
import com.privario.clientremote.connection.RealSpapiService
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The notifications receiver as the manifest declares it: a change of the phone's language reaches the app's
 * notifications, which set their channel names again in the new language.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class NotificationsBroadcastReceiverTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun languageChangeRenamesTheNotificationChannels() {
        val service = Robolectric.buildService(RealSpapiService::class.java).create()
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        val channel = { notifications.getNotificationChannel("service_notification") }
        val name = channel().name
        // The name the channel had in the language before.
        notifications.createNotificationChannel(NotificationChannel("service_notification", "before", channel().importance))

        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))

        eventually { channel().name == name }
        service.destroy()
    }
}
