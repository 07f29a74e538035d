package com.privario.nucleussmart.welcome.ui.activity

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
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
 * the app being current, asks for the next onboarding step; without them it asks for their resolution.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingTestApp::class)
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication() as OnboardingTestApp
    private val demo = DemoFramework(app)
    private var location = LocationServicesStatus.AVAILABLE
    private var resolutionShown = false

    @After
    fun tearDown() = demo.stop()

    private fun launch(): Activity {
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
            Splash.Presenter(demo.baseConnector, demo.atlasConfigurationManager, configuration(), DemoAtlasAccountDao() as AtlasAccountDao)
        }
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    @Test
    fun currentAppGoesOnToTheNextOnboardingStep() {
        launch()
        eventually { app.navigated.isNotEmpty() }
        assertEquals(listOf("onOnboardingNextStep"), app.navigated)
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
        "", "", "", "", "", "", "", "", "", "https://store.invalid/app",
        pathActivationCode = "/activate", pathRedirect = "/redirect",
        schemeRemoteCheckDemo = "privario-demo", pathRemoteCheckDemo = "/remotecheck", bootstrapUrl = "http://localhost/"
    ),
    regulatoryPartNumber = "", bimodalApps = emptyArray()
)
