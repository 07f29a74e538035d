package com.privario.remotecheck

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.privario.remotecheck.home.R
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.sendExplicitBroadcast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 12: the app's start broadcasts INITIALIZE_REMOTE_CHECK as App.initFeatureModules does; the
 * manifest's receiver starts the photo upload and registers the check-request notification with
 * the app's notification manager, which sets up its channel once the manager runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RemoteCheckInitializerTest {

    private val app = RemoteCheckRun.app

    @After
    fun tearDown() = (app as TestApp).demo.stop()

    @Test
    fun initBroadcastRegistersTheCheckRequestNotification() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        app.getSabretoothComponent(false).provideNotificationManager().start()
        assertNull(notifications.getNotificationChannel("remotecheck"))

        app.sendExplicitBroadcast(Intent("com.privario.intent.action.INITIALIZE_REMOTE_CHECK").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.channel_name_remote_check), notifications.getNotificationChannel("remotecheck")?.name)
    }
}
