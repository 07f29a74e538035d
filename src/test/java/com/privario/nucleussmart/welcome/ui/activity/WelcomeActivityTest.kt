/*
 * Robolectric tests of WelcomeActivity started from an intent marked with setOnboarding(true).
 * Each test reads the ViewPager2, checks that its adapter holds as many items as
 * WelcomeFragmentPage.enabledValues() and jumps straight to the READY_TO_LOGIN page. The first
 * test then clicks "Try demo" and checks the activity started next. The second rebuilds the
 * activity from saved state first and only waits for the button to be shown.
 */
package com.privario.nucleussmart.welcome.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.controls.ui.activity.HomeActivity
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.welcome.R
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeFragmentPage
import com.privario.sabretooth.demo.isDemoMode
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
 * The welcome tour, as the first onboarding step opens it: one page each enabled tour page, the last one
 * offers "Try demo", which opens the controls home in demo mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class WelcomeActivityTest {

    /**
     * Runs after each test, so the app's analytics log handlers do not carry into the next one.
     */
    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun tourPagesEndWithTryDemo() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, WelcomeActivity::class.java).setOnboarding(true)
        // setup() drives the activity through create, start and resume, so the pager and its
        // adapter exist when it is read.
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)!!
        // An enabled page that is missing or extra changes this count and fails the test.
        assertEquals(WelcomeFragmentPage.enabledValues().size, pager.adapter!!.itemCount)

        // Passing false skips the smooth scroll, so the page is selected at once rather than after
        // an animation.
        pager.setCurrentItem(WelcomeFragmentPage.READY_TO_LOGIN.adjustedOrdinal, false)
        // The page's fragment view can appear after setCurrentItem returns, so this polls until
        // the button exists instead of looking it up once.
        eventually { activity.findViewById<View>(R.id.btn_try_demo) != null }
        activity.findViewById<View>(R.id.btn_try_demo)!!.performClick()

        // Only the intent that was started is checked; HomeActivity itself is never run.
        val next = activity.nextStarted()
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        // A plain Activity is built around the intent without being created, only so that
        // isDemoMode can be read from that intent.
        assertTrue(Robolectric.buildActivity(Activity::class.java, next).get().isDemoMode())
    }

    /** Recreated with its saved state (the phone turned), the tour still shows its pages. */
    @Test
    fun tourPagesStayAfterRecreation() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, WelcomeActivity::class.java).setOnboarding(true)
        // recreate() destroys the activity and builds a new one from its saved state; get()
        // returns the new instance.
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().recreate().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)!!
        // With adapter?. a missing adapter fails as a count mismatch (size against null) rather
        // than as a NullPointerException.
        assertEquals(WelcomeFragmentPage.enabledValues().size, pager.adapter?.itemCount)

        pager.setCurrentItem(WelcomeFragmentPage.READY_TO_LOGIN.adjustedOrdinal, false)
        // isShown needs the button and all of its ancestors to be visible, which is stricter than
        // the button only being in the hierarchy.
        eventually { activity.findViewById<View>(R.id.btn_try_demo)?.isShown == true }
    }
}
