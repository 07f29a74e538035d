package com.privario.clientremote.ui.menu

import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.databinding.LayoutExitDemoModeBinding
import com.privario.nucleussmart.core.openFindMyProcessor
import com.privario.nucleussmart.core.util.createExtraMenuDelegate
import com.privario.nucleussmart.onboarding.R
import com.privario.nucleussmart.onboarding.ui.menu.OnboardingMenuDelegate
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem

/**
 * The menus the app's graph hands the screens, on find my processor in demo mode (the screen that hosts the demo
 * menu): the demo menu puts the exit-demo bar in the action bar, and the bar leaves demo mode; the debug menus of
 * this build (not a debug build) add no items and take no selection, so the onboarding menu holds only its own
 * About, which opens the About settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MenuDelegatesTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun demoMenuLeavesDemoModeAndTheDebugMenusAddNothing() {
        val activity = openFindMyProcessor()

        val debug = activity.createExtraMenuDelegate()
        val empty = RoboMenu(activity)
        assertFalse(debug.onCreateOptionsMenu(empty))
        assertEquals(0, empty.size())
        assertFalse(debug.onOptionsItemSelected(RoboMenuItem(R.id.action_about)))

        val onboarding = RoboMenu(activity)
        val onboardingMenu = OnboardingMenuDelegate(activity)
        assertTrue(onboardingMenu.onCreateOptionsMenu(onboarding))
        assertEquals(listOf(R.id.action_about), (0 until onboarding.size()).map { onboarding.getItem(it).itemId })
        assertTrue(onboardingMenu.onOptionsItemSelected(onboarding.findItem(R.id.action_about)))
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val menu = RoboMenu(activity)
        assertTrue(activity.onCreateOptionsMenu(menu))
        val exitBar = (0 until menu.size()).mapNotNull { menu.getItem(it).actionView }.single()
        LayoutExitDemoModeBinding.bind(exitBar).btnExitDemoMode.performClick()
        eventually { activity.isFinishing }
    }
}
