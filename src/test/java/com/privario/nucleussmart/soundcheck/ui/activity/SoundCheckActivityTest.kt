package com.privario.nucleussmart.soundcheck.ui.activity

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.clientremote.util.AppNavigation
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.ui.fragment.SoundCheckFragment
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.eventually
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
 * Job 9, sound check: the processor status starts it with its introduction (as the navigation opens it, in demo
 * mode); the get-started button records that the intro was shown and opens sound check on the demo processor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SoundCheckActivityTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun getStartedRecordsIntroAndOpensSoundCheck() {
        val status = Robolectric.buildActivity(FragmentActivity::class.java, Intent().setDemoMode(true)).setup().get()
        val fragment = Fragment()
        status.supportFragmentManager.beginTransaction().add(fragment, "status").commitNow()
        AppNavigation.run { fragment.onStatusStartSoundCheck(true) }
        val intent = shadowOf(status).nextStartedActivity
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
