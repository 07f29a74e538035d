package com.privario.nucleussmart.pairing.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.daoCleaner
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.di.PairingComponent
import com.privario.nucleussmart.pairing.screen.Pairing
import com.privario.nucleussmart.pairing.screen.PairingPreparation
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.junit.After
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
 * Pairing opens on its preparation: continuing without the location permission that the scan needs
 * explains why, then asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class PairingActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun preparationAsksForTheLocationPermission() {
        app.serve(PairingComponent::class.java)
        app.provide(Subject::class.java) { PublishSubject.create<ErrorState>() }
        app.provide { AnalyticsLogger(NoAnalyticsAdapter(), dropping()) }
        app.provide { Pairing.Presenter(demo.spapiManager) }
        app.provide { PairingPreparation.Presenter(app, demo.spapiManager, dropping(), demo.daoCleaner()) }

        val activity = Robolectric.buildActivity(PairingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_continue)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }
}
