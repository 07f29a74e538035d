package com.privario.nucleussmart.fmp.ui.activity

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.privario.clientremote.location.GoogleLocationServicesConnectedDelegate
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.di.NsaCoreComponent
import com.privario.nucleussmart.core.screen.SyncableScreen
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.ui.DemoMenuDelegate
import com.privario.sabretooth.di.SabretoothComponent
import com.privario.sabretooth.ui.menu.DemoModeMenuCallbacksDelegate
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.di.FmpComponent
import com.privario.nucleussmart.fmp.model.DefaultProcessorLocator
import com.privario.nucleussmart.fmp.model.Mode
import com.privario.nucleussmart.fmp.screen.FindMyProcessor
import com.privario.nucleussmart.fmp.screen.GeolocationContainer
import com.privario.nucleussmart.fmp.screen.LocationPermission
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationContainerFragment
import com.privario.nucleussmart.fmp.util.analytics.AnalyticsLogger
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.service.base.location.DefaultLocationSettingsUtils
import com.privario.sabretooth.service.google.location.GooglePlayLocationProviderUtils
import com.privario.sabretooth.util.PermissionRequestResolver
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/**
 * Job 10, find my processor: it opens on the map, which asks for the location permission first,
 * and its info action opens the help on the map's page, which pages between map and nearby help.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class FindMyProcessorActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun mapAsksForLocationAndInfoOpensHelp() {
        app.serve(FmpComponent::class.java, NsaCoreComponent::class.java, SabretoothComponent::class.java)
        app.provide { SyncableScreen.DefaultPresenter(demo.baseConnector) }
        app.provide<DemoModeMenuCallbacksDelegate> { DemoMenuDelegate() }
        app.provide<LocationServicesConnectedDelegate> { GoogleLocationServicesConnectedDelegate(app) }
        app.provide { FindMyProcessor.Presenter(MemorySettingsDao()) }
        app.provide {
            val locationProvider = GooglePlayLocationProviderUtils(
                app, GoogleApiAvailability.getInstance(), LocationServices.getFusedLocationProviderClient(app),
                LocationRequest.create(), LocationRequest.create()
            )
            GeolocationContainer.Presenter(DefaultLocationSettingsUtils(app) { _, _ -> }, DefaultProcessorLocator(locationProvider, demo.processorDao))
        }
        app.provide { LocationPermission.Presenter(PermissionRequestResolver(app)) }
        app.provide { AnalyticsLogger(NoAnalyticsAdapter(), dropping()) }

        val intent = Intent(app, FindMyProcessorActivity::class.java).setDemoMode(true)
        val activity = Robolectric.buildActivity(FindMyProcessorActivity::class.java, intent).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is GeolocationContainerFragment })

        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_info))
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(shadowOf(activity).lastRequestedPermission!!.requestedPermissions.any { it.endsWith("_LOCATION") })
        val help = started.single { it.component?.className == FindMyProcessorHelpActivity::class.java.name }
        assertEquals(Mode.GEOLOCATION, help.getSerializableExtra("MODE"))

        val helpActivity = Robolectric.buildActivity(FindMyProcessorHelpActivity::class.java, help).setup().get()
        assertEquals(Mode.values().size, helpActivity.findViewById<ViewPager2>(R.id.pager)!!.adapter!!.itemCount)
    }
}
