package com.privario.nucleussmart.onboarding.manager

import atlasserver.AtlasServer
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.nucleussmart.core.logIn
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.sabretooth.eventually
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The onboarding resolver of the app's graphs picks the steps in their order: a new install starts at the
 * welcome tour; once signed in, with the account's domain not yet read, at the login's connecting step;
 * in demo mode onboarding is complete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class OnboardingScreenResolverTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    private fun next(key: ComponentKey): OnboardingScreen {
        val screen = AtomicReference<OnboardingScreen>()
        app.getComponent<MainAppComponent>(key, key.isDemo)!!.provideOnboardingScreenResolver().resolveNextScreen().subscribe(screen::set)
        eventually { screen.get() != null }
        return screen.get()
    }

    @Test
    fun stepsFollowTheOnboardingOrder() {
        assertEquals(OnboardingScreen.WELCOME_TOUR, next(ComponentKey.Real))
        AtlasServer().start(AtlasServer.APP_PORT).use { app.accountManager.logIn() }
        assertEquals(OnboardingScreen.CONNECTING_PRIVARIO, next(ComponentKey.Real))
        assertEquals(OnboardingScreen.COMPLETE, next(ComponentKey.Demo))
    }
}
