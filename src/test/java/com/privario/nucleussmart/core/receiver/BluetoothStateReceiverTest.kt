package com.privario.nucleussmart.core.receiver

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import com.privario.clientremote.App
import com.privario.clientremote.recordedAnalyticsEvents
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.analytics.getMixpanelAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Bluetooth state receiver that the app registers at its start: each change of the phone's Bluetooth
 * power or connection state reaches the app's analytics, recorded with the app's super properties.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BluetoothStateReceiverTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun bluetoothStateChangesAreLogged() {
        val app = RuntimeEnvironment.getApplication()
        // In the foreground the app registers its application mode as a super property of its events.
        Robolectric.buildActivity(Activity::class.java).setup()
        eventually { app.getMixpanelAPI().superProperties.has("Application Mode") }

        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()

        val bluetooth = { app.recordedAnalyticsEvents().filter { it.first.startsWith("Bluetooth State") } }
        eventually { bluetooth().size >= 2 }
        assertEquals(listOf("Bluetooth State: Powered Off", "Bluetooth State: Connected"), bluetooth().map { it.first })
        assertEquals(listOf("Real", "Real"), bluetooth().map { it.second.getString("Application Mode") })
    }
}
