package com.privario.nucleussmart.welcome.ui.activity

import android.app.Activity
import android.app.PendingIntent
import androidx.appcompat.app.AlertDialog
import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasTestSetup
import com.privario.nucleussmart.core.data.disk.SharedPreferencesAtlasAccountDao
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.privario.nucleussmart.core.daoCleaner
import com.privario.nucleussmart.core.dropping
import com.privario.nucleussmart.core.manager.RealAtlasConfigurationManager
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.nucleussmart.welcome.screen.UrlInterceptor
import com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger
import com.privario.sabretooth.manager.DemoModeAccountManager
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import com.privario.cds.account.AtlasAccountDao
import com.privario.nucleussmart.core.OnboardingTestApp
import com.privario.nucleussmart.core.baseConnector
import com.privario.nucleussmart.core.data.memory.DemoAtlasAccountDao
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate
import com.privario.nucleussmart.welcome.di.WelcomeComponent
import com.privario.nucleussmart.welcome.screen.Splash
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.ApplicationBuildType
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.CustomisableTexts
import com.privario.sabretooth.model.SemanticVersion
import com.privario.sabretooth.model.Urls
import com.privario.sabretooth.service.base.location.LocationServicesStatus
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
 * The launcher: with location services available it reads the first remote configuration and,
 * the app being current, asks for the next onboarding step, else opens the obsolete-app screen; without them it asks for their resolution.
 * A link of the app is handled first: a new activation code is stored and the splash goes on; a logout,
 * once confirmed, clears the account and opens the login; the Remote Check demo link opens the demo.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)
    private var location = LocationServicesStatus.AVAILABLE
    private var resolutionShown = false
    private var configurations: AtlasConfigurationManager = demo.atlasConfigurationManager

    @After
    fun tearDown() = demo.stop()

    private fun launch(intent: Intent? = null): Activity {
        app.serve(WelcomeComponent::class.java)
        app.provide<LocationServicesConnectedDelegate> {
            object : LocationServicesConnectedDelegate {
                override val locationServicesStatus get() = location
                override val locationServicesErrorResolution: PendingIntent? = null
                override fun showLocationServicesErrorResolutionDialog(activity: Activity, onClickListener: (DialogInterface) -> Unit) {
                    resolutionShown = true
                }
            }
        }
        app.provide<Splash.Presenter> {
            Splash.Presenter(demo.baseConnector, configurations, configuration(), DemoAtlasAccountDao() as AtlasAccountDao)
        }
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    @Test
    fun currentAppGoesOnToTheNextOnboardingStep() {
        launch()
        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onOnboardingNextStep"), app.navigated)
    }

    @Test
    fun remoteConfigurationNamingThisVersionObsoleteOpensTheObsoleteScreen() {
        val manager = RealAtlasConfigurationManager(app, demo.atlas, "https://atlas.invalid/", "1.0.0") {}
        manager.processRemoteResponse("""{"1.0": {"atlas_url": "https://atlas.invalid/", "obsolete": true}}""")
        eventually { manager.atlasConfigObservable.value!!.isObsolete }
        configurations = manager

        launch()
        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onSplashObsoleteApp"), app.navigated)
    }

    /** The links of the app go to the [UrlInterceptor] on this account, as the welcome module joins it. */
    private fun interceptLinks(accountManager: AccountManager, accountDao: AtlasAccountDao = DemoAtlasAccountDao(), cloud: Atlas = demo.atlas) {
        val daoCleaner = demo.daoCleaner(accountDao, cloud)
        app.provide { configuration() }
        app.provide { UrlInterceptor.Presenter(demo.baseConnector, accountManager, accountDao, daoCleaner, AnalyticsLogger(NoAnalyticsAdapter(), dropping())) }
    }

    @Test
    fun activationCodeLinkIsStoredBeforeTheSplashGoesOn() {
        val accountManager = DemoModeAccountManager()
        interceptLinks(accountManager)

        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.invalid/activate?code=ABC123")))

        eventually { app.navigated.isNotEmpty() }
        assertEquals("ABC123", accountManager.activationCode)
        assertEquals(listOf("onOnboardingNextStep"), app.navigated)
    }

    @Test
    fun logoutLinkLogsOutOnceConfirmedAndOpensTheLogin() {
        val cloud = AtlasTestSetup().apply { logIn() }
        interceptLinks(cloud.accountManager, SharedPreferencesAtlasAccountDao(app), cloud.atlas)

        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.invalid/redirect?logout=true")))
        eventually { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onUrlInterceptorAtlasLogin"), app.navigated)
        assertTrue(cloud.accountManager.retrieveAccessToken().isEmpty.blockingGet())
        cloud.server.close()
    }

    @Test
    fun remoteCheckDemoLinkOpensTheDemo() {
        interceptLinks(DemoModeAccountManager())

        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse("privario-demo://app/remotecheck")))

        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onOpenRemoteCheckDemo"), app.navigated)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutLocationServicesAsksForTheirResolution() {
        location = LocationServicesStatus.DISABLED
        launch()
        eventually { resolutionShown }
        assertTrue(app.navigated.isEmpty())
    }
}

/** The app's configuration as the tests need it: links under the app's own scheme. */
fun configuration() = ApplicationConfiguration(
    udi = "udi", versionName = "1.0.0", version = SemanticVersion(1, 0, 0),
    customisableTexts = CustomisableTexts("", "", "", ""),
    appBuildType = ApplicationBuildType.DEBUG, preReleaseBuildsTypes = emptyArray(), installIdentifier = null,
    enableFeatures = true, isRemoteAssistFeatureEnabled = false, awsBucketRegion = "local",
    urls = Urls(
        "", "", "", "", "", "", "", "", "", "", "https://store.invalid/app",
        pathActivationCode = "/activate", pathRedirect = "/redirect",
        schemeRemoteCheckDemo = "privario-demo", pathRemoteCheckDemo = "/remotecheck", bootstrapUrl = "http://localhost/"
    ),
    regulatoryPartNumber = "", bimodalApps = emptyArray()
)
