/*
 * Starts SetupCompletedActivity under Robolectric with an onboarding intent, clicks its continue
 * button and checks that the next activity it started is HomeActivity. The processor service is
 * bound before the test, and the app's analytics log handlers are removed after it.
 */
package com.privario.nucleussmart.streamingsetup.ui.activity

import android.content.Intent
import android.view.View
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.controls.ui.activity.HomeActivity
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.streamingsetup.R
import org.junit.After
import org.junit.Before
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
@Config(application = App::class)
class SetupCompletedActivityTest {

    /**
     * Runs before each test, so the service is already bound when the activity is built.
     */
    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun continueOpensHome() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SetupCompletedActivity::class.java).setOnboarding(true)
        val activity = Robolectric.buildActivity(SetupCompletedActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btn_continue)!!.performClick()

        // Only the class name of the started intent's component is compared.
        assertEquals(HomeActivity::class.java.name, activity.nextStarted().component!!.className)
    }
}
