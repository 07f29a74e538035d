/*
 * Launches SplashActivity through the intent the manifest resolves, either the launcher intent or
 * a browsable VIEW link, and checks which activity it starts next and what it stores. Location
 * services are steered through ShadowGoogleApiAvailability, whose status is reset after each test.
 * Login and logout run against a local AtlasServer that use closes. The obsolete-app test also
 * captures uncaught errors and SLog records while it runs, and restores the earlier handlers in
 * finally.
 */
package com.privario.nucleussmart.welcome.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import atlasserver.AtlasServer
import com.google.android.gms.common.ConnectionResult
import com.privario.clientremote.App
import com.privario.clientremote.R
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.bindProcessorService
import com.privario.clientremote.ui.activity.ObsoleteAppActivity
import com.privario.clientremote.util.AppNavigation
import com.privario.nucleussmart.core.logIn
import com.privario.nucleussmart.core.nextStarted
import com.privario.nucleussmart.pairing.ui.activity.AtlasLoginActivity
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.eventually
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import playservices.ShadowGoogleApiAvailability
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * The launcher: with location services available it reads the first remote configuration and,
 * the app being current, opens the next onboarding step (the welcome tour on a new install), else the
 * obsolete-app screen; without them it asks for their resolution.
 * A link of the app is handled first: a new activation code is stored and the splash goes on; a logout,
 * once confirmed, clears the account and opens the login; the Remote Check demo link opens the demo.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowGoogleApiAvailability::class])
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() = RuntimeEnvironment.getApplication().bindProcessorService()

    @After
    fun tearDown() {
        // Resets the shadow's status so that a disabled status set in one test does not reach the
        // next.
        ShadowGoogleApiAvailability.reset()
        removeAppAnalyticsLogHandlers()
    }

    /** Opens the launcher, or the app's [link] as the manifest hands it to the launcher. */
    private fun launch(link: String? = null): Activity {
        // A null link gives the MAIN and LAUNCHER intent; any link gives a VIEW intent marked
        // BROWSABLE.
        val intent = if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        else Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Limited to this package, the query must match exactly one activity or single() fails;
        // the matched name becomes the component, so the intent goes where the manifest routes it.
        val name = app.packageManager.queryIntentActivities(intent.setPackage(app.packageName), 0).single().activityInfo.name
        return Robolectric.buildActivity(SplashActivity::class.java, intent.setClassName(app, name)).setup().get()
    }

    @Test
    fun currentAppOpensTheWelcomeTour() {
        assertEquals(WelcomeActivity::class.java.name, launch().nextStarted().component!!.className)
    }

    /** The processor service disconnects the processors of an obsolete app, the unpaired ones without an uncaught error. */
    @Test
    fun remoteConfigurationNamingThisVersionObsoleteOpensTheObsoleteScreen() {
        // Collects errors that reach the default uncaught handler on any thread, so the test can
        // require that there were none.
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val logged = CopyOnWriteArrayList<LogRecord>()
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged += record }
            override fun flush() {}
            override fun close() {}
        }
        // Kept so that finally can restore it; otherwise the collecting handler would stay in
        // place for later tests.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, error -> uncaught += error }
        SLog.logger.addHandler(log)
        try {
            val configurations = app.atlasConfigurationManager
            // Feeds in a remote configuration whose only entry points at the app's own atlas URL
            // and is marked obsolete.
            configurations.processRemoteResponse("""{"5.0.220100.65": {"atlas_url": "${app.getString(R.string.url_atlas)}", "obsolete": true}}""")
            // The launcher is opened only after the configuration observable reports the app
            // obsolete.
            eventually { configurations.atlasConfigObservable.blockingFirst().isObsolete }

            assertEquals(ObsoleteAppActivity::class.java.name, launch().nextStarted().component!!.className)
            // Waits until either an error has escaped or a SEVERE record mentioning obsolete has
            // been logged, then requires that no error escaped.
            eventually { uncaught.isNotEmpty() || logged.any { it.level == Level.SEVERE && it.message.contains("obsolete") } }
            assertEquals(emptyList<Throwable>(), uncaught)
        } finally {
            SLog.logger.removeHandler(log)
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test
    fun activationCodeLinkIsStoredBeforeTheSplashGoesOn() {
        // The link's code parameter, ABC123, must reach the account manager, and the splash must
        // still go on to the welcome tour.
        val splash = launch("rapp://app/activate?code=ABC123")

        assertEquals(WelcomeActivity::class.java.name, splash.nextStarted().component!!.className)
        assertEquals("ABC123", app.accountManager.activationCode)
    }

    @Test
    fun logoutLinkLogsOutOnceConfirmedAndOpensTheLogin() {
        // use closes the local server at the end of the block, after the logout has been checked.
        AtlasServer().start(AtlasServer.APP_PORT).use {
            app.accountManager.logIn()

            val splash = launch("rapp://app/redirect?logout=true")
            // Nothing is checked until the confirmation dialog shows and its positive button has
            // been clicked.
            eventually { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            assertEquals(AtlasLoginActivity::class.java.name, splash.nextStarted().component!!.className)
            // After the logout no access token is left, so retrieveAccessToken completes empty.
            assertTrue(app.accountManager.retrieveAccessToken().isEmpty.blockingGet())
        }
    }

    @Test
    fun remoteCheckDemoLinkOpensTheDemo() {
        val splash = launch("rapp://app/remote-check-demo")

        val next = splash.nextStarted()
        assertEquals(AppNavigation.REMOTE_CHECK_ENTRY, next.component!!.className)
        // An activity built from the started intent reads demo mode from it, which shows that the
        // link put that intent in demo mode.
        assertTrue(Robolectric.buildActivity(Activity::class.java, next).get().isDemoMode())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutLocationServicesAsksForTheirResolution() {
        // SERVICE_DISABLED makes the availability check fail for this test only; tearDown resets
        // it.
        ShadowGoogleApiAvailability.status = ConnectionResult.SERVICE_DISABLED
        val splash = launch()
        eventually { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        assertEquals(app.getString(R.string.play_services_disabled), shadowOf(dialog).message.toString())
        // No activity has been started while the resolution dialog is showing.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
