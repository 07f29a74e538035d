package com.privario.nucleussmart.soundcheck.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.di.NsaCoreComponent
import com.privario.nucleussmart.core.screen.SyncableScreen
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.data.DiskSoundCheckDao
import com.privario.nucleussmart.soundcheck.di.SoundCheckComponent
import com.privario.nucleussmart.soundcheck.screen.SoundCheck
import com.privario.nucleussmart.soundcheck.screen.SoundCheckIntro
import com.privario.nucleussmart.soundcheck.ui.fragment.SoundCheckFragment
import com.privario.nucleussmart.soundcheck.util.analytics.AnalyticsLogger
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.util.AndroidOsSettingsStateObservable
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import com.privario.sabretooth.util.io.AndroidFilesystemAccessDelegate
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Job 9, sound check: the introduction's get-started button records that the intro was shown and
 * opens sound check, on the demo processor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class SoundCheckActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun getStartedRecordsIntroAndOpensSoundCheck() {
        val settings = MemorySettingsDao()
        app.serve(SoundCheckComponent::class.java, NsaCoreComponent::class.java)
        app.provide { SyncableScreen.DefaultPresenter(demo.baseConnector) }
        app.provide { SoundCheckIntro.Presenter(settings) }
        app.provide {
            SoundCheck.Presenter(
                demo.baseConnector, DiskSoundCheckDao(File(app.filesDir, "soundcheck")), ProcessorOperationManager(),
                AndroidFilesystemAccessDelegate(app), AndroidOsSettingsStateObservable(app), demo.spapiManager
            )
        }
        app.provide { AnalyticsLogger(NoAnalyticsAdapter(), dropping()) }

        val intent = Intent(app, SoundCheckActivity::class.java)
            .putExtra("TYPE", SoundCheckActivity.Type.INTRO.ordinal)
            .putExtra("SHOW_GET_STARTED", true)
            .setDemoMode(true)
        val activity = Robolectric.buildActivity(SoundCheckActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btn_get_started)!!.performClick()
        // the flag is saved on the io scheduler, then the sound check opens on the main thread
        eventually { activity.supportFragmentManager.fragments.any { it is SoundCheckFragment } }
        assertTrue(settings.getSoundCheckIntroShown().blockingGet())
    }
}
