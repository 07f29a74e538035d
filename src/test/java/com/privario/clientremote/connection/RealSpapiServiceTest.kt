package com.privario.clientremote.connection

import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.os.Looper
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.sabretooth.awaitIdling
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The processor connection service as Android starts it, on the app's real graph. No processor is paired on this
 * machine (the real graph talks Bluetooth only): the connectors stay unpaired, the service goes into the foreground
 * with its service notification while the alert, alarm, firmware update and push notifications stay off, and the
 * app's connector binds in-process and hands the service out once both sides have restored their persisted state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RealSpapiServiceTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun startsWithoutAPairedProcessorAndBindsThroughTheAppsConnector() {
        val controller = Robolectric.buildService(RealSpapiService::class.java).create()
        val service = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(service.connectors.none { it.isPaired })
        assertNotNull(shadowOf(service).lastForegroundNotification)
        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }
        assertTrue("service_notification" in channels)
        assertFalse(channels.any { it in listOf("alert", "wfu", "push_notifications") })
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1))

        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RealSpapiService::class.java), service.onBind(null))
        val connector = App.component(app, false).provideWfuServiceConnector()
        connector.connect()
        assertSame(service, connector.service.awaitIdling())
        connector.disconnect()

        controller.destroy()
        assertTrue(shadowOf(service).isForegroundStopped)
    }
}
