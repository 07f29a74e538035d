package com.privario.nucleussmart.hearingtracker.ui.activity

import android.content.Intent
import android.view.View
import com.privario.cds.CdsTestSetup
import com.privario.clientremote.di.AppConfigModule
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.core.di.NsaCoreComponent
import com.privario.nucleussmart.core.screen.SyncableScreen
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.data.memory.DemoAtlasAccountDao
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.core.util.AppMode
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.data.DemoDataLogDao
import com.privario.nucleussmart.hearingtracker.di.HearingTrackerComponent
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerDetail
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerHome
import com.privario.nucleussmart.hearingtracker.ui.fragment.HearingTrackerDetailFragment
import com.privario.nucleussmart.hearingtracker.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger as AppAnalyticsLogger
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.demo.setDemoMode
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

/**
 * Job 8, hearing tracker: the home opens the time-in-speech tracker, whose detail screen loads
 * the demo data logs of the demo processor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class HearingTrackerActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun homeOpensTrackerDetail() {
        val cds = CdsTestSetup().cds
        app.serve(HearingTrackerComponent::class.java, NsaCoreComponent::class.java)
        app.provide { SyncableScreen.DefaultPresenter(demo.baseConnector) }
        app.provide {
            HearingTrackerHome.Presenter(
                demo.baseConnector, cds, DemoAtlasAccountDao(),
                AppConfigModule(app).provideApplicationConfiguration(), AppMode(true)
            )
        }
        app.provide { HearingTrackerDetail.Presenter(demo.baseConnector, DemoDataLogDao(), cds, MemorySettingsDao()) }
        app.provide { AnalyticsLogger(NoAnalyticsAdapter()) }
        app.provide { AppAnalyticsLogger(dropping(), NoAnalyticsAdapter()) }

        val home = Robolectric.buildActivity(
            HearingTrackerActivity::class.java, Intent(app, HearingTrackerActivity::class.java).setDemoMode(true)
        ).setup().get()
        home.findViewById<View>(R.id.btn_hearing_tracker_time_in_speech)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val next = shadowOf(home).nextStartedActivity
        assertEquals(HearingTrackerActivity::class.java.name, next.component!!.className)
        assertEquals(TrackerType.TIME_IN_SPEECH.ordinal, next.getIntExtra("TYPE", -1))

        val detail = Robolectric.buildActivity(HearingTrackerActivity::class.java, next).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(detail.supportFragmentManager.fragments.any { it is HearingTrackerDetailFragment })
    }
}
