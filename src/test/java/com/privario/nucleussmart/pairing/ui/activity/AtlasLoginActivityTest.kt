package com.privario.nucleussmart.pairing.ui.activity

import android.content.Intent
import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasTestSetup
import com.privario.atlas.widget.AtlasLoginView
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.daoCleaner
import com.privario.nucleussmart.core.data.disk.SharedPreferencesAtlasAccountDao
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.onboarding.manager.OnboardingScreen
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.di.PairingComponent
import com.privario.nucleussmart.pairing.screen.AtlasLogin
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.welcome.ui.activity.configuration
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.util.VirtualNetworkConnectivity
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Account login: the screen loads the login page of the cloud server replacement; signing in there
 * reads the account's data and goes on to the next onboarding step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class AtlasLoginActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)
    private val cloud = AtlasTestSetup()

    @After
    fun tearDown() {
        demo.stop()
        cloud.server.close()
    }

    @Test
    fun signingInOnTheLoginPageGoesOnToTheNextStep() {
        val accountDao = SharedPreferencesAtlasAccountDao(app)
        val resolver = object : OnboardingScreenResolver {
            override fun resolveNextScreen() = Single.just(OnboardingScreen.PAIRING)
        }
        app.serve(PairingComponent::class.java)
        app.provide<AccountManager> { cloud.accountManager }
        app.provide<Atlas> { cloud.atlas }
        app.provide { AnalyticsLogger(NoAnalyticsAdapter(), dropping()) }
        app.provide {
            AtlasLogin.Presenter(configuration(), cloud.atlas, cloud.accountManager, accountDao, demo.daoCleaner(accountDao, cloud.atlas),
                resolver, AnalyticsLogger(NoAnalyticsAdapter(), dropping()), VirtualNetworkConnectivity())
        }

        val activity = Robolectric.buildActivity(AtlasLoginActivity::class.java, Intent().setOnboarding(true)).setup().get()
        val page = activity.findViewById<AtlasLoginView>(R.id.atlas_login)!!
        eventually { shadowOf(page).lastLoadedUrl != null }
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, cloud.loginRedirect("ann", "secret")))

        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onOnboardingNextStep"), app.navigated)
        assertNotNull(accountDao.getCachedUserDomainResponse().blockingGet())
    }
}
