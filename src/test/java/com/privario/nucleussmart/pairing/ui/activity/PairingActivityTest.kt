package com.privario.nucleussmart.pairing.ui.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.bluetooth
import com.privario.sabretooth.eventually
import com.privario.spapi.SpapiServiceState
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.pairing.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Pairing opens on its preparation (the phone's Bluetooth on): continuing without the location permission that the scan needs
 * explains why, then asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PairingActivityTest {

    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun preparationAsksForTheLocationPermission() {
        val app = RuntimeEnvironment.getApplication()
        app.bluetooth(BluetoothAdapter.STATE_ON)
        val processors = (app as App).spapiManager
        eventually { processors.serviceStateObservable.blockingFirst() == SpapiServiceState.AVAILABLE }
        val intent = Intent(app, PairingActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(PairingActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btn_continue)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }
}
