package com.privario.nucleussmart.core.receiver

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.util.ApplicationStateProvider
import com.privario.sabretooth.util.analytics.MixpanelAnalyticsAdapter
import com.privario.sabretooth.util.analytics.getMixpanelAPI
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Bluetooth state receiver, registered as the app registers it: each change of the phone's
 * Bluetooth power or connection state reaches the app's analytics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class BluetoothStateReceiverTest {

    @Test
    fun bluetoothStateChangesAreLogged() {
        val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
        app.provide {
            AnalyticsLogger(object : ApplicationStateProvider {
                override val applicationState = ApplicationState(true, null, 1)
                override val applicationStateObservable: Observable<ApplicationState> = Observable.just(applicationState)
            }, MixpanelAnalyticsAdapter(app))
        }
        app.registerReceiver(BluetoothStateReceiver(), BluetoothStateReceiver.intentFilter)

        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Bluetooth State: Powered Off", "Bluetooth State: Connected"),
            app.getMixpanelAPI().events.map { it.name }.filter { it.startsWith("Bluetooth State") })
    }
}
