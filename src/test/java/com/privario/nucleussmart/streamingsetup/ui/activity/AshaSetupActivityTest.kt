package com.privario.nucleussmart.streamingsetup.ui.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.bluetooth
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.core.openSettings
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.settings.R as SettingsR
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity
import com.privario.nucleussmart.settings.ui.fragment.SettingsAudioStreamingFragment
import com.privario.nucleussmart.streamingsetup.R
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingSetupFragment
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Audio streaming setup as the settings open it: the streaming intro shows (under the Bluetooth error page
 * while the phone's Bluetooth is off); "not now" records the prompt and
 * closes the setup; continue sets streaming up on the simulated processors (demo mode) and closes it when done.
 * In onboarding, with no streaming or system sounds step left, the setup goes on to the setup completed step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AshaSetupActivityTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    /**
     * The setup as the audio streaming settings (the settings menu's entry) open it; their streaming row, which
     * demo mode turns off, asks for it through the fragment's callback.
     */
    private fun openFromSettings(demo: Boolean): AshaSetupActivity {
        val menu = openSettings().get()
        (menu.supportFragmentManager.fragments.single() as PreferenceFragmentCompat)
            .findPreference<Preference>(menu.getString(SettingsR.string.pref_key_audio_streaming_section))!!.performClick()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, menu.nextStarted()).setup().get()
        settings.supportFragmentManager.fragments.filterIsInstance<SettingsAudioStreamingFragment>().single().onShowAudioStreamingSetup()
        val intent = settings.nextStarted().setDemoMode(demo)
        return Robolectric.buildActivity(AshaSetupActivity::class.java, intent).setup().get()
    }

    private fun Activity.click(id: Int) {
        eventually { findViewById<View>(id) != null }
        findViewById<View>(id)!!.performClick()
    }

    @Test
    fun notNowOnTheStreamingIntroRecordsThePromptAndCloses() {
        val activity = openFromSettings(demo = false)
        // The phone's Bluetooth is off: its error page is over the intro until Bluetooth is back on.
        val fragments = activity.supportFragmentManager
        eventually { fragments.fragments.any { it is OnboardingErrorFragment } }
        app.bluetooth(BluetoothAdapter.STATE_ON)
        eventually { fragments.fragments.none { it is OnboardingErrorFragment } }
        activity.click(R.id.btn_not_now)

        eventually { activity.isFinishing }
        assertTrue(app.settingsDao.getOnboardingAudioStreamingPrompted().blockingGet())
    }

    @Test
    fun continueSetsStreamingUpOnTheProcessorsAndCloses() {
        val activity = openFromSettings(demo = true)
        activity.click(R.id.btn_continue)

        eventually { activity.supportFragmentManager.fragments.any { it is AudioStreamingSetupFragment } }
        eventually { activity.isFinishing }
    }

    @Test
    fun inOnboardingWithNothingLeftToSetUpGoesOnToSetupCompleted() {
        val intent = Intent(app, AshaSetupActivity::class.java).setOnboarding(true).setDemoMode(true)
        val activity = Robolectric.buildActivity(AshaSetupActivity::class.java, intent).setup().get()

        assertEquals(SetupCompletedActivity::class.java.name, activity.nextStarted().component!!.className)
    }
}
