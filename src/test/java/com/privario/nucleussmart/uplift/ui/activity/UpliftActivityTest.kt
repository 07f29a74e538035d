package com.privario.nucleussmart.uplift.ui.activity

import com.privario.cds.CdsTestSetup
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.data.disk.SharedPreferencesAtlasAccountDao
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.manager.DemoErrorStateManager
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.nucleussmart.uplift.di.UpliftComponent
import com.privario.nucleussmart.uplift.screen.Uplift
import com.privario.nucleussmart.uplift.screen.UpliftLoading
import com.privario.nucleussmart.uplift.util.analytics.AnalyticsLogger
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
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
 * The account uplift step as onboarding opens it (no account information yet): with the cloud out
 * of reach the account's domain cannot be checked, so the uplift is marked as shown and the step
 * moves on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class UpliftActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)

    @After
    fun tearDown() = demo.stop()

    @Test
    fun withoutNetworkTheStepMovesOn() {
        val store = CdsTestSetup()
        val cloud = store.atlas.apply { logIn() }
        cloud.server.close()
        val accountDao = SharedPreferencesAtlasAccountDao(app)
        val settings = MemorySettingsDao()
        app.serve(UpliftComponent::class.java)
        app.provide { AnalyticsLogger(NoAnalyticsAdapter()) }
        app.provide {
            Uplift.Presenter(demo.baseConnector, cloud.atlas, accountDao, settings,
                DomainUploadManager(cloud.atlas, accountDao, store.cds) {}, store.cds)
        }
        app.provide { UpliftLoading.Presenter(demo.baseConnector, accountDao, settings, store.cds, DemoErrorStateManager(), cloud.atlas) }

        Robolectric.buildActivity(UpliftActivity::class.java).setup()

        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onOnboardingNextStep"), app.navigated)
        assertTrue(settings.getAccountUpliftShown().blockingGet())
    }
}
