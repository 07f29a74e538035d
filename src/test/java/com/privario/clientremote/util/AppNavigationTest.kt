/*
 * Checks that the entries of AppNavigation open activities the app declares. Three tables pair
 * each entry's name with a call on a Navigation receiver, grouped by whether the call needs an
 * Activity, a Context or a Fragment. The single test runs each call with AppNavigation as
 * receiver, drains the intents Robolectric recorded as started, and asserts that each one resolves
 * through the package manager. Draining after every call keeps one entry's intents from being
 * counted under the next entry's name.
 */
package com.privario.clientremote.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.privario.clientremote.App
import com.privario.nucleussmart.core.Navigation
import com.privario.wfu.util.WfuNotificationType
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app-wide navigation table: each entry that opens a screen starts an activity that the app declares
 * (the test fails naming an entry whose activity does not resolve).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppNavigationTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    /**
     * The name appears only in failure messages. The lambda is an extension on Navigation, so the
     * test can run it with AppNavigation as receiver and a host activity as argument.
     */
    private val activityEntries: List<Pair<String, Navigation.(Activity) -> Unit>> = listOf(
        "onConnectionAwaitingHome" to { it.onConnectionAwaitingHome() },
        "onConnectionAwaitingSplash" to { it.onConnectionAwaitingSplash() },
        "onDataSyncStreamingSetup" to { it.onDataSyncStreamingSetup() },
        "onHomeDataSyncConsent" to { it.onHomeDataSyncConsent() },
        "onHomeSettingsAudioStreaming" to { it.onHomeSettingsAudioStreaming() },
        "onOnboardingSettingsAbout" to { it.onOnboardingSettingsAbout() },
        "onBurgerMenuFindMyProcessor" to { it.onBurgerMenuFindMyProcessor() },
        "onBurgerMenuHearingTracker" to { it.onBurgerMenuHearingTracker() },
        "onBurgerMenuSettings" to { it.onBurgerMenuSettings() },
        "onOpenRemoteAssist" to { it.onOpenRemoteAssist() },
        "onOpenRemoteCheck" to { it.onOpenRemoteCheck() },
        "onOpenRemoteCheckDemo" to { it.onOpenRemoteCheckDemo() },
        "onOpenRemoteCounselling" to { it.onOpenRemoteCounselling() },
        "onOpenRemoteCounsellingConversation" to { it.onOpenRemoteCounsellingConversation() },
        "onPptRequired" to { it.onPptRequired() },
        "onSetupCompletedHome" to { it.onSetupCompletedHome() },
        "onSplashObsoleteApp" to { it.onSplashObsoleteApp() },
        "onSyncingConfiguration" to { it.onSyncingConfiguration() },
        "onUrlInterceptorAtlasLogin" to { it.onUrlInterceptorAtlasLogin(0) },
        "startDemo" to { it.startDemo() },
    )

    /**
     * These entries are given the application itself, so their intents are read from the
     * application's shadow alone (started(null)).
     */
    private val contextEntries: List<Pair<String, Navigation.(Context) -> Unit>> = listOf(
        "onErrorStateManagerAtlasLogin" to { it.onErrorStateManagerAtlasLogin() },
        "onErrorStateManagerObsoleteApp" to { it.onErrorStateManagerObsoleteApp() },
        "onForegroundServiceForegroundApp" to { it.onForegroundServiceForegroundApp() },
        "onShowInAppNotification" to { it.onShowInAppNotification(1) },
        "onAlertRequestBle" to { it.onAlertRequestBle() },
        "onAlertShowStatus" to { it.onAlertShowStatus() },
        "onWfuForegroundApp" to { it.onWfuForegroundApp(WfuNotificationType.values().first()) },
        "onPushNotificationShowRemoteAssist" to { it.onPushNotificationShowRemoteAssist() },
    )

    /**
     * These entries need a Fragment attached to an activity, so the test adds each one to its own
     * host.
     */
    private val fragmentEntries: List<Pair<String, Navigation.(Fragment) -> Unit>> = listOf(
        "onAtlasStartTermsOfUse" to { it.onAtlasStartTermsOfUse() },
        "onHomeDetailedProcessorStatus" to { it.onHomeDetailedProcessorStatus() },
        "onSettingsStartAshaSetup" to { it.onSettingsStartAshaSetup() },
        "onSettingsStartPairing" to { it.onSettingsStartPairing(0) },
        "onSettingsAtlasLogin" to { it.onSettingsAtlasLogin(0) },
        "onSoundCheckStartInfo" to { it.onSoundCheckStartInfo() },
        "onStatusStartSoundCheck" to { it.onStatusStartSoundCheck(true) },
        "onWelcomeAtlasLogin" to { it.onWelcomeAtlasLogin() },
        "onWelcomeTryDemo" to { it.onWelcomeTryDemo() },
    )

    @Test
    fun eachEntryOpensAnActivityThatResolves() {
        // setup() takes each new host through create, start and resume before the entry runs on
        // it.
        activityEntries.forEach { (name, entry) ->
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // Invokes the lambda with AppNavigation as its Navigation receiver.
            AppNavigation.entry(host)
            assertResolves(name, started(host))
        }
        contextEntries.forEach { (name, entry) ->
            AppNavigation.entry(app)
            assertResolves(name, started(null))
        }
        fragmentEntries.forEach { (name, entry) ->
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val fragment = Fragment()
            // commitNow attaches the headless fragment synchronously. A fragment still pending in
            // a transaction has no activity, and starting an activity from it throws
            // IllegalStateException.
            host.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
            AppNavigation.entry(fragment)
            assertResolves(name, started(host))
        }
    }

    /**
     * generateSequence stops at the first null. Each step takes the host shadow's next started
     * intent, and only when that is null (or host is null) does it take the application shadow's,
     * so both queues end up empty. Example: the host recorded one intent and the application none,
     * so the list holds one intent and the following null ends it.
     */
    private fun started(host: Activity?): List<Intent> = generateSequence {
        host?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity
    }.toList()

    private fun assertResolves(name: String, intents: List<Intent>) {
        // An entry that starts nothing fails here under its name. An intent for which
        // resolveActivity with flags 0 returns null, meaning no declared activity matches it,
        // fails with its component.
        assertTrue("$name started no activity", intents.isNotEmpty())
        intents.forEach { intent ->
            assertNotNull("$name: ${intent.component} does not resolve", app.packageManager.resolveActivity(intent, 0))
        }
    }
}
