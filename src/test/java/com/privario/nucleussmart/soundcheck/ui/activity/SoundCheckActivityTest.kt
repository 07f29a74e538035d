package com.privario.nucleussmart.soundcheck.ui.activity

import android.view.View
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.controls.ui.fragment.status.ProcessorStatusFragment
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.core.openProcessorStatus
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.ui.fragment.SoundCheckFragment
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Sound check: the processor status, opened from the home in demo mode, starts it with its introduction
 * (the intro not shown yet); the get-started button records that the intro was shown and opens sound check on the
 * demo processor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SoundCheckActivityTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun getStartedRecordsIntroAndOpensSoundCheck() {
        val status = openProcessorStatus()
        // demo mode hides the status's sound check action: its handler is called as the action calls it
        status.supportFragmentManager.fragments.filterIsInstance<ProcessorStatusFragment>().single().presenter.startSoundCheck()
        val intent = status.nextStarted()
        assertEquals(SoundCheckActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(SoundCheckActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btn_get_started)!!.performClick()
        // the flag is saved on the io scheduler, then the sound check opens on the main thread
        eventually { activity.supportFragmentManager.fragments.any { it is SoundCheckFragment } }
        // the demo graph keeps one settings store for the app's settings and its data sync settings
        val settings = app.getComponent<MainAppComponent>(ComponentKey.Demo, true)!!.provideDataSyncSettingsDao() as SettingsDao
        assertTrue(settings.getSoundCheckIntroShown().blockingGet())
    }
}
