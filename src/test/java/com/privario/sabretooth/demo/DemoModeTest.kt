/*
 * Registers an ApplicationStateManager on the application, so each activity lifecycle event
 * updates a BehaviorSubject of ApplicationState. It then starts one activity without the demo flag
 * and one whose intent sets it. The flag is checked through the activity, a fragment attached to
 * it and the latest ApplicationState.
 */
package com.privario.sabretooth.demo

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.privario.sabretooth.manager.ApplicationStateManager
import com.privario.sabretooth.model.ApplicationState
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Demo mode is chosen per activity by the IS_DEMO_MODE flag of its intent: the activity, its
 * fragments and the application state (through its top activity) read it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DemoModeTest {

    @Test
    fun theIntentFlagSelectsDemoMode() {
        val app = RuntimeEnvironment.getApplication()
        val appState = BehaviorSubject.create<ApplicationState>()
        // The callbacks are registered before any activity is built; otherwise appState would have
        // no value and value!! would throw.
        app.registerActivityLifecycleCallbacks(ApplicationStateManager(appState))

        val normal = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertFalse(normal.isDemoMode())
        assertFalse(appState.value!!.isDemoMode())

        // setDemoMode returns the intent with the flag set, and that flag is the only difference
        // between the two activities.
        val intent = Intent(app, FragmentActivity::class.java).setDemoMode(true)
        val demo = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment at once, so it already has an activity to read the flag
        // from when it is checked below.
        demo.supportFragmentManager.beginTransaction().add(fragment, "screen").commitNow()
        assertTrue(demo.isDemoMode())
        assertTrue(fragment.isDemoMode())
        assertTrue(appState.value!!.isDemoMode())
    }
}
