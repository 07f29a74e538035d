package com.privario.nucleussmart.controls.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.util.AppNavigation
import com.privario.nucleussmart.controls.ui.fragment.ProcessorAlertsFragment
import com.privario.nucleussmart.controls.ui.fragment.status.BaseDetailedStatusFragment
import com.privario.nucleussmart.controls.ui.fragment.status.ProcessorStatusFragment
import com.privario.sabretooth.demo.setDemoMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 3, processor status: the home opens it (as the navigation does, in demo mode) and it shows the status
 * of the demo processor with its detailed status and the alerts list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ProcessorStatusActivityTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun showsStatusDetailsAndAlerts() {
        val home = Robolectric.buildActivity(FragmentActivity::class.java, Intent().setDemoMode(true)).setup().get()
        val fragment = Fragment()
        home.supportFragmentManager.beginTransaction().add(fragment, "home").commitNow()
        AppNavigation.run { fragment.onHomeDetailedProcessorStatus() }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ProcessorStatusActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(ProcessorStatusActivity::class.java, intent).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val status = activity.supportFragmentManager.fragments.filterIsInstance<ProcessorStatusFragment>().single()
        val children = status.childFragmentManager.fragments
        assertTrue(children.any { it is BaseDetailedStatusFragment })
        assertTrue(children.any { it is ProcessorAlertsFragment })
    }
}
