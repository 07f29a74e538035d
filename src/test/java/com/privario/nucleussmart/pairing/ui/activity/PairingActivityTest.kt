/*
 * Drives PairingActivity under Robolectric in two independent runs. Each run opens the activity
 * with an onboarding intent, after setUp binds the processor service and the test reports the
 * Bluetooth adapter as on. The first run does not grant the location permission, so tapping
 * continue passes through the rationale dialog and ends in a recorded permission request. The
 * second run grants the permission and sets demo mode, so the flow continues through detection and
 * the device list to the connection fragment. That run then reads the paired record back from the
 * Sabretooth component's SPAPI service.
 */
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
import com.privario.nucleussmart.pairing.ui.adapter.PairingDeviceAdapter
import com.privario.nucleussmart.pairing.ui.fragment.PairingConnectionFragment
import com.privario.nucleussmart.pairing.ui.fragment.PairingDetectionFragment
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getSabretoothComponent
import androidx.recyclerview.widget.RecyclerView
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
 * explains why, then asks for it. With it (in demo mode, on the simulated processor), the scan lists the processor;
 * selecting it pairs it (its record set up on the connector of its side) and opens the connection step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PairingActivityTest {

    /**
     * Runs bindProcessorService on the application before each test, ahead of any activity being
     * built.
     */
    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    /**
     * JUnit runs this after each test, whether the test passed or failed.
     */
    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun preparationAsksForTheLocationPermission() {
        val app = RuntimeEnvironment.getApplication()
        // Puts the adapter in STATE_ON before the activity exists, which matches the preparation
        // step's need for Bluetooth to be on.
        app.bluetooth(BluetoothAdapter.STATE_ON)
        val processors = (app as App).spapiManager
        // The activity is built only once the condition that the SPAPI service state is AVAILABLE
        // holds; blockingFirst reads the current or first emitted state on each check.
        eventually { processors.serviceStateObservable.blockingFirst() == SpapiServiceState.AVAILABLE }
        val intent = Intent(app, PairingActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(PairingActivity::class.java, intent).setup().get()
        // No location permission has been granted in this test, so this click shows the rationale
        // dialog, and its positive button leads on to the request.
        activity.findViewById<View>(R.id.btn_continue)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the dialog button, so the permission
        // request is recorded before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle()

        // single() also fails if more than one permission was asked for in that request, so the
        // request must be for fine location alone.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun scanSelectAndPairTheSimulatedProcessor() {
        val app = RuntimeEnvironment.getApplication()
        app.bluetooth(BluetoothAdapter.STATE_ON)
        // Granting fine location before the activity starts means this run does not go through the
        // rationale dialog that the other test checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Demo mode on the intent makes pairing run against the simulated processor.
        val intent = Intent(app, PairingActivity::class.java).setOnboarding(true).setDemoMode(true)
        val activity = Robolectric.buildActivity(PairingActivity::class.java, intent).setup().get()
        val fragments = activity.supportFragmentManager
        activity.findViewById<View>(R.id.btn_continue)!!.performClick()
        // fragments is the live manager, and its list is read again on each check, so the
        // detection fragment is seen as soon as it is added.
        eventually { fragments.fragments.any { it is PairingDetectionFragment } }

        // The detection counts only Bluetooth advertisements; the simulated processor's are shown by the list.
        activity.onProcessorsDetected()
        // The recycler is looked up again on every call, because the view tree changes as the
        // detection fragment fills in.
        val list = { activity.findViewById<RecyclerView>(R.id.recycler) }
        eventually { (list()?.adapter as? PairingDeviceAdapter)?.getItems()?.isNotEmpty() == true }
        val adapter = list()!!.adapter as PairingDeviceAdapter
        // The row clicked is the position returned by getHintUpperBound. The test waits until a
        // view holder is bound there, because findViewHolderForAdapterPosition returns null for
        // rows that are not laid out.
        eventually { list()!!.findViewHolderForAdapterPosition(adapter.getHintUpperBound()) != null }
        list()!!.findViewHolderForAdapterPosition(adapter.getHintUpperBound())!!.itemView.performClick()

        eventually { fragments.fragments.any { it is PairingConnectionFragment } }
        var connectors: SpapiConnectors? = null
        // Each emission of the demo component's service replaces connectors, so the check below
        // reads the most recent set.
        app.getSabretoothComponent(true).provideBasicSpapiService().service.subscribe { it -> connectors = it.connectors }
        // Pairing counts as done only once the left connector's record carries the simulated
        // processor's name; a null anywhere in the chain keeps the check false.
        eventually { connectors?.get(Locus.LEFT)?.record?.name == "John Smith" }
    }
}
