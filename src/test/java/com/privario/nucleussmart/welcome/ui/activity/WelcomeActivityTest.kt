package com.privario.nucleussmart.welcome.ui.activity

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.welcome.R
import com.privario.nucleussmart.welcome.di.WelcomeComponent
import com.privario.nucleussmart.welcome.screen.WelcomeReadyToLogin
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeFragmentPage
import com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.VirtualNetworkConnectivity
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The welcome tour: one page each enabled tour page, the last one offers "Try demo", which asks for
 * demo mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class WelcomeActivityTest {

    @Test
    fun tourPagesEndWithTryDemo() {
        val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
        app.serve(WelcomeComponent::class.java)
        app.provide { AnalyticsLogger(NoAnalyticsAdapter(), dropping()) }
        app.provide { WelcomeReadyToLogin.Presenter(VirtualNetworkConnectivity()) }

        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)!!
        assertEquals(WelcomeFragmentPage.enabledValues().size, pager.adapter!!.itemCount)

        pager.setCurrentItem(WelcomeFragmentPage.READY_TO_LOGIN.adjustedOrdinal, false)
        eventually { activity.findViewById<View>(R.id.btn_try_demo) != null }
        activity.findViewById<View>(R.id.btn_try_demo)!!.performClick()

        assertEquals(listOf("onWelcomeTryDemo"), app.navigated)
    }
}
