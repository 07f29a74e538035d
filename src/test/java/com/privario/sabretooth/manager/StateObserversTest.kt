/*
 * Drives platform state through Robolectric and checks what each observer publishes. Activity
 * lifecycle goes into a BehaviorSubject of ApplicationState and a sticky battery broadcast into a
 * BehaviorSubject of PhoneBatteryState. The simulated processor service reaches a Bluetooth
 * presenter's view, and location and analytics calls end in their errors or recorded events.
 * Values are read from the latest subject value, or polled with eventually where they arrive from
 * another thread.
 */
package com.privario.sabretooth.manager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.privario.clientremote.recordedAnalyticsEvents
import com.privario.sabretooth.analytics.logger.DefaultRemoteAssistAnalyticsLogger
import com.privario.sabretooth.connection.BluetoothRequired
import com.privario.sabretooth.demo.DemoSpapiManager
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.PhoneBatteryLevel
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.PhoneBatteryStatus
import com.privario.sabretooth.model.PhoneChargingType
import com.privario.sabretooth.receiver.PhoneBatteryStateReceiver
import com.privario.sabretooth.service.base.location.LocationApiNotAvailableException
import com.privario.sabretooth.service.base.location.LocationPermissionException
import com.privario.sabretooth.service.google.location.GooglePlayLocationProviderUtils
import com.privario.sabretooth.util.analytics.MixpanelAnalyticsAdapter
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * App, phone and OS state: the application state follows the activities, the phone battery state
 * follows the battery broadcast, the Bluetooth prompt hears the processor service state, location
 * reports what it lacks, and analytics events reach the analytics library.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StateObserversTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appPhoneAndBluetoothStateAreObserved() {
        val appState = BehaviorSubject.create<ApplicationState>()
        app.registerActivityLifecycleCallbacks(ApplicationStateManager(appState))
        // setup takes the activity to resumed, making the app foreground with it as top activity;
        // pause and stop move the app to the background, and destroy brings the activity count to
        // 0.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(appState.value!!.isForeground)
        assertEquals(activity.get(), appState.value!!.topActivity?.get())
        activity.pause().stop()
        assertFalse(appState.value!!.isForeground)
        activity.destroy()
        assertEquals(0, appState.value!!.numActivities)

        val battery = BehaviorSubject.create<PhoneBatteryState>()
        // The battery intent is sent sticky before the receiver is registered, so registering
        // delivers it; the main looper is then idled so the receiver has run before battery.value
        // is read.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        app.registerReceiver(PhoneBatteryStateReceiver(battery), PhoneBatteryStateReceiver.intentFilter)
        shadowOf(Looper.getMainLooper()).idle()
        // Level 40 of scale 100, charging over USB, is expected as USB, PhoneBatteryLevel(40,
        // 100), CHARGING and false for the last field.
        assertEquals(PhoneBatteryState(PhoneChargingType.USB, PhoneBatteryLevel(40, 100), PhoneBatteryStatus.CHARGING, false), battery.value)

        val bluetooth = mutableListOf<Boolean>()
        val view = object : BluetoothRequired.View {
            override fun onBluetoothEnabledStateChanged(enabled: Boolean) { bluetooth += enabled }
        }
        // The view is attached before start so it hears the first report; the simulated service
        // reports Bluetooth as enabled exactly once.
        BluetoothRequired.Presenter<BluetoothRequired.View>(DemoSpapiManager(SimulatedSpapiManager())).apply {
            attachView(view)
            start()
        }
        // The processor service reports its state from its own thread.
        eventually { bluetooth == listOf(true) }
    }

    @Test
    fun locationStatusAndAnalyticsEvents() {
        // The location utilities get the app, Play services availability, a fused location client
        // and two location requests.
        val location = GooglePlayLocationProviderUtils(
            app, GoogleApiAvailability.getInstance(), LocationServices.getFusedLocationProviderClient(app),
            LocationRequest.create(), LocationRequest.create())
        // Without fine location permission the last-location call fails with
        // LocationPermissionException, and once the permission is granted it fails with
        // LocationApiNotAvailableException instead, so the permission is checked before the
        // location API.
        location.getLastKnownLocation().test().assertError(LocationPermissionException::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        location.getLastKnownLocation().test().assertError(LocationApiNotAvailableException::class.java)

        // The chat event goes through the Mixpanel adapter; the recorded events are polled for its
        // key, since it may not be recorded at once.
        DefaultRemoteAssistAnalyticsLogger(MixpanelAnalyticsAdapter(app)).logChatMessageSentEvent()
        eventually { app.recordedAnalyticsEvents().any { it.first == DefaultRemoteAssistAnalyticsLogger.CHAT_MESSAGE_SENT_KEY } }
    }
}
