package com.privario.clientremote.ui.fragment.fmp.geolocation

import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.openFindMyProcessor
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationContainerFragment
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import playservices.ShadowMapView

/**
 * The map of find my processor (demo mode): the map screen gets the shell's Google map delegate, which makes the
 * maps library's map view and is handed its map (by the maps module stand-in: this device has no Play services).
 * Placing the processor's marker at its last known location is not reached yet (README).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowMapView::class])
class GoogleMapViewDelegateTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun theMapScreenGetsTheLibrarysMap() {
        val demo = app.getComponent<MainAppComponent>(ComponentKey.Demo, true)!!

        val activity = openFindMyProcessor()
        val processor = demo.provideBasicSpapiService().service.blockingGet().connectors[Locus.LEFT]
        eventually { processor.isUsable && processor.isSynced }
        // The location settings check is Play services' own, which this device cannot answer: the map is shown as
        // the no-saved-location screen has it shown when a processor's location comes in.
        activity.supportFragmentManager.fragments.filterIsInstance<GeolocationContainerFragment>().single()
            .onProcessorLocationBecameAvailable()

        // The shell's delegate makes the map view and asks it for its map, which the maps module hands out.
        eventually { ShadowMapView.maps.isNotEmpty() }
    }
}
