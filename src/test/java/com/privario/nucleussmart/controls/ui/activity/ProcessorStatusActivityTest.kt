package com.privario.nucleussmart.controls.ui.activity

import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.controls.ui.fragment.ProcessorAlertsFragment
import com.privario.nucleussmart.controls.ui.fragment.status.BaseDetailedStatusFragment
import com.privario.nucleussmart.controls.ui.fragment.status.ProcessorStatusFragment
import com.privario.nucleussmart.core.openProcessorStatus
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Processor status: the brief status of the home opens it (in demo mode) and it shows the status
 * of the demo processor with its detailed status and the alerts list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ProcessorStatusActivityTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun showsStatusDetailsAndAlerts() {
        val activity = openProcessorStatus()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val status = activity.supportFragmentManager.fragments.filterIsInstance<ProcessorStatusFragment>().single()
        val children = status.childFragmentManager.fragments
        assertTrue(children.any { it is BaseDetailedStatusFragment })
        assertTrue(children.any { it is ProcessorAlertsFragment })
    }
}
