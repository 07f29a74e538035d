package com.privario.nucleussmart.controls.ui.activity

import android.content.Intent
import com.privario.nucleussmart.controls.di.ControlsComponent
import com.privario.nucleussmart.controls.screen.ProcessorAlerts
import com.privario.nucleussmart.controls.screen.status.DetailedProcessorStatus
import com.privario.nucleussmart.controls.screen.status.ProcessorStatus
import com.privario.nucleussmart.controls.ui.fragment.ProcessorAlertsFragment
import com.privario.nucleussmart.controls.ui.fragment.status.BaseDetailedStatusFragment
import com.privario.nucleussmart.controls.ui.fragment.status.ProcessorStatusFragment
import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.di.NsaCoreComponent
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.core.screen.SyncableScreen
import com.privario.nucleussmart.soundcheck.data.DiskSoundCheckDao
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger as AppAnalyticsLogger

/**
 * Job 3, processor status: the activity shows the status of the demo processors with their
 * detailed status and the alerts list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class ProcessorStatusActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun showsStatusDetailsAndAlerts() {
        app.serve(ControlsComponent::class.java, NsaCoreComponent::class.java)
        app.provide { SyncableScreen.DefaultPresenter(demo.baseConnector) }
        app.provide { ProcessorStatus.Presenter(demo.baseConnector, MemorySettingsDao(), DiskSoundCheckDao(File(app.filesDir, "soundcheck"))) }
        app.provide { DetailedProcessorStatus.Presenter(demo.baseConnector) }
        app.provide { ProcessorAlerts.Presenter(demo.baseConnector) }
        app.provide { AnalyticsLogger(NoAnalyticsAdapter(), dropping()) }
        app.provide { AppAnalyticsLogger(dropping(), NoAnalyticsAdapter()) }

        val activity = Robolectric.buildActivity(
            ProcessorStatusActivity::class.java, Intent(app, ProcessorStatusActivity::class.java).setDemoMode(true)
        ).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val status = activity.supportFragmentManager.fragments.filterIsInstance<ProcessorStatusFragment>().single()
        val children = status.childFragmentManager.fragments
        assertTrue(children.any { it is BaseDetailedStatusFragment })
        assertTrue(children.any { it is ProcessorAlertsFragment })
    }
}
