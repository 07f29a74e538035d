package com.privario.nucleussmart.fmp.ui.activity

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.openFindMyProcessor
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.model.Mode
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationContainerFragment
import com.privario.nucleussmart.fmp.ui.fragment.proximity.ProximityContainerFragment
import com.privario.nucleussmart.fmp.ui.view.SignalStrengthView
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.RealDeviceSensorObserver
import io.reactivex.schedulers.TestScheduler
import org.junit.After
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/**
 * Find my processor, as the burger menu opens it in demo mode: it opens on the map, which asks for the
 * location permission first, and its info action opens the help on the map's page, which pages between map
 * and nearby help and whose up arrow goes back; the nearby mode meters the demo processor's signal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FindMyProcessorActivityTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun mapAsksForLocationAndInfoOpensHelp() {
        val activity = openFindMyProcessor()
        assertTrue(activity.supportFragmentManager.fragments.any { it is GeolocationContainerFragment })

        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_info))
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(shadowOf(activity).lastRequestedPermission!!.requestedPermissions.any { it.endsWith("_LOCATION") })
        val help = started.single { it.component?.className == FindMyProcessorHelpActivity::class.java.name }
        assertEquals(Mode.GEOLOCATION, help.getSerializableExtra("MODE"))

        val helpActivity = Robolectric.buildActivity(FindMyProcessorHelpActivity::class.java, help).setup().get()
        assertEquals(Mode.values().size, helpActivity.findViewById<ViewPager2>(R.id.pager)!!.adapter!!.itemCount)
        // its up arrow goes back to the map
        assertTrue(helpActivity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(helpActivity.isFinishing)
    }

    /**
     * The nearby mode, after the surroundings warning, shows the signal strength of the demo processor, which is
     * in range.
     */
    @Test
    fun nearbyShowsTheSignalOfTheDemoProcessor() {
        val activity = openFindMyProcessor()
        val processor = (activity.application as App).getComponent<MainAppComponent>(ComponentKey.Demo, true)!!
            .provideBasicSpapiService().service.blockingGet().connectors[Locus.LEFT]
        eventually { processor.isUsable && processor.isSynced }
        activity.findViewById<View>(R.id.switch_mode)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_continue)!!.performClick()

        val nearby = { activity.supportFragmentManager.fragments.filterIsInstance<ProximityContainerFragment>().singleOrNull() }
        eventually { nearby()?.isVisible == true }
        val signal = { nearby()!!.view?.findViewById<SignalStrengthView>(R.id.signal_strength) }
        eventually { signal()?.isInRange == true }
        // the meter reads the signal over a time window of the clock
        eventually { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); signal()!!.value > 0 }
    }

    /**
     * The map's location-services errors: location services refused, it asks to turn them on; no location of
     * the processors saved, it says so without a button.
     */
    @Test
    fun mapShowsTheLocationServicesErrors() {
        val activity = openFindMyProcessor()
        val map = activity.supportFragmentManager.fragments.filterIsInstance<GeolocationContainerFragment>().single()
        fun shown(tag: String) = map.childFragmentManager.findFragmentByTag(tag)?.takeIf { it.isVisible }?.view
        fun View.text() = findViewById<TextView>(R.id.text_rationale)!!.text.toString()

        map.presenter.processEnableLocationServicesDenied()
        shadowOf(Looper.getMainLooper()).idle()
        val services = shown("LOCATION_SETTINGS")!!
        assertEquals(activity.getString(R.string.find_my_processor_enable_location_services), services.text())
        assertTrue(services.findViewById<View>(R.id.btn_go_to_settings)!!.isShown)

        map.onShowNoSavedLocationView()
        shadowOf(Looper.getMainLooper()).idle()
        val noLocation = shown("NO_SAVED_LOCATION")!!
        assertEquals(activity.getString(R.string.find_my_processor_no_saved_location), noLocation.text())
        assertFalse(noLocation.findViewById<View>(R.id.btn_go_to_settings)!!.isShown)
        assertEquals(null, shown("LOCATION_SETTINGS"))
    }

    /**
     * The nearby mode's motion readings, delivered later on a scheduler, keep their own values though the
     * framework refills one event object in place.
     */
    @Test
    fun delayedMotionReadingsKeepTheirValues() {
        val app = RuntimeEnvironment.getApplication()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION).also { sensors.addSensor(it) }
        val scheduler = TestScheduler()
        val readings = RealDeviceSensorObserver(app).observeAccelerometerSensor(scheduler).test()
        scheduler.triggerActions() // registers the listener
        val event = SensorEventBuilder.newBuilder(sensor, floatArrayOf(1f, 2f, 3f)).build()
        sensors.sendSensorEventToListeners(event)
        event.values[0] = 4f
        sensors.sendSensorEventToListeners(event)
        scheduler.triggerActions()
        assertEquals(listOf(listOf(1f, 2f, 3f), listOf(4f, 2f, 3f)), readings.values().map { it.toList() })
    }
}
