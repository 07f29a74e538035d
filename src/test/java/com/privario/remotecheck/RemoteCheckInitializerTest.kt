package com.privario.remotecheck

import android.app.NotificationManager
import android.os.Looper
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.home.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's start (App.onCreate) starts its notification manager and broadcasts
 * INITIALIZE_REMOTE_CHECK (App.initFeatureModules); the manifest's receiver starts the photo upload
 * and registers the check-request notification with the app's notification manager, which sets up its channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteCheckInitializerTest {

    private val app = RemoteCheckRun.app

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun initBroadcastRegistersTheCheckRequestNotification() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.channel_name_remote_check), notifications.getNotificationChannel("remotecheck")?.name)
    }
}
