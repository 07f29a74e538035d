package com.privario.nucleussmart.settings.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.daoCleaner
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.settings.di.SettingsComponent
import com.privario.nucleussmart.settings.screen.SettingsBilateralControl
import com.privario.nucleussmart.settings.screen.SettingsNotifications
import com.privario.nucleussmart.settings.screen.SettingsProcessorSettings
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity.Type
import com.privario.nucleussmart.settings.ui.fragment.SettingsBilateralControlFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsNotificationsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsProcessorSettingsFragment
import com.privario.nucleussmart.settings.util.AnalyticsLogger
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.demo.setDemoMode
import com.privario.sabretooth.util.ApplicationStateProvider
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import io.reactivex.Single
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
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger as AppAnalyticsLogger

/**
 * The settings host, started in demo mode the way the settings menu starts it: each type opens its
 * screen under its title.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class SettingsActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun eachTypeOpensItsScreen() {
        val logger = AnalyticsLogger(dropping<AnalyticsAdapter>(), dropping<CommonAnalyticsLogger>())
        app.serve(SettingsComponent::class.java)
        app.provide { AppAnalyticsLogger(dropping<ApplicationStateProvider>(), dropping<AnalyticsAdapter>()) }
        app.provide { logger }
        app.provide { SettingsNotifications.Presenter(demo.baseConnector, MemorySettingsDao()) }
        app.provide { SettingsBilateralControl.Presenter(MemorySettingsDao()) }
        app.provide {
            SettingsProcessorSettings.Presenter(demo.baseConnector, demo.spapiManager, demo.daoCleaner(), Single.never(), logger)
        }
        val menu = Robolectric.buildActivity(Activity::class.java, Intent().setDemoMode(true)).setup().get()

        mapOf<Type, Class<out Fragment>>(
            Type.NOTIFICATIONS to SettingsNotificationsFragment::class.java,
            Type.BILATERAL_CONTROL to SettingsBilateralControlFragment::class.java,
            Type.PROCESSOR_SETTINGS to SettingsProcessorSettingsFragment::class.java,
        ).forEach { (type, screen) ->
            SettingsActivity.start(menu, type, true)
            val started = shadowOf(menu).nextStartedActivity
            val settings = Robolectric.buildActivity(SettingsActivity::class.java, started).setup().get()

            assertEquals(settings.getString(type.titleRes), settings.title)
            assertTrue(type.name, settings.supportFragmentManager.fragments.any(screen::isInstance))
        }
    }
}
