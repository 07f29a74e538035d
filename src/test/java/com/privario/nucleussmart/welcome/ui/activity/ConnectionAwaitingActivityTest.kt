package com.privario.nucleussmart.welcome.ui.activity

import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.welcome.di.WelcomeComponent
import com.privario.nucleussmart.welcome.screen.ConnectionAwaiting
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Waiting for the configuration sync: once the paired processor is synced and usable, the screen
 * asks for the controls home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class ConnectionAwaitingActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun syncedProcessorOpensHome() {
        app.serve(WelcomeComponent::class.java)
        app.provide { ConnectionAwaiting.Presenter(demo.baseConnector, demo.atlasConfigurationManager) }

        Robolectric.buildActivity(ConnectionAwaitingActivity::class.java).setup()

        eventually { app.navigated.isNotEmpty() }
        assertEquals("onConnectionAwaitingHome", app.navigated.first())
    }
}
