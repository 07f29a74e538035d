package com.privario.nucleussmart.streamingsetup.ui.activity

import android.view.View
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.streamingsetup.R
import com.privario.nucleussmart.streamingsetup.di.StreamingSetupComponent
import com.privario.nucleussmart.streamingsetup.screen.SetupCompleted
import com.privario.sabretooth.DemoFramework
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The last onboarding step: its continue button opens the controls home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class SetupCompletedActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun continueOpensHome() {
        app.serve(StreamingSetupComponent::class.java)
        app.provide { SetupCompleted.Presenter(demo.baseConnector) }

        val activity = Robolectric.buildActivity(SetupCompletedActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_continue)!!.performClick()

        assertEquals(listOf("onSetupCompletedHome"), app.navigated)
    }
}
