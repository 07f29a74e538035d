/*
 * Builds PhysicalPresenceTestActivity with an onboarding intent and then switches the
 * application's Bluetooth adapter off and back on. The test watches the activity's fragment
 * manager react to each change. Turning Bluetooth off must add an OnboardingErrorFragment. Turning
 * it back on must remove that page again, leaving the test fragment as the only fragment attached.
 */
package com.privario.nucleussmart.pairing.ui.activity

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.bluetooth
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.pairing.ui.fragment.PhysicalPresenceTestFragment
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The physical presence test screen: the phone's Bluetooth turned off puts the onboarding error page over
 * the test, and Bluetooth back on takes it away again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PhysicalPresenceTestActivityTest {

    /**
     * Runs bindProcessorService on the application before each test, before the activity is built.
     */
    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    /**
     * JUnit runs this after each test, whether it passed or failed.
     */
    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun bluetoothOffShowsTheErrorPageUntilItIsBackOn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhysicalPresenceTestActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(PhysicalPresenceTestActivity::class.java, intent).setup().get()
        val fragments = activity.supportFragmentManager
        val app = RuntimeEnvironment.getApplication()
        // Bluetooth is switched off only after setup, so the change reaches an activity that is
        // already resumed and showing its test fragment.
        app.bluetooth(BluetoothAdapter.STATE_OFF)
        eventually { fragments.fragments.any { it is OnboardingErrorFragment } }

        app.bluetooth(BluetoothAdapter.STATE_ON)
        // The condition is the error fragment's absence from the manager's list, so the page must
        // be removed, not merely hidden.
        eventually { fragments.fragments.none { it is OnboardingErrorFragment } }
        // single() throws unless exactly one fragment remains, so no other page may be left over
        // beside the test fragment.
        assertTrue(fragments.fragments.single() is PhysicalPresenceTestFragment)
    }
}
