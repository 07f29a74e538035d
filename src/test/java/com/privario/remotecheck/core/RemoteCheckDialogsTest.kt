/*
 * Launches the remote check activity under Robolectric and moves through its screens with the
 * shared RemoteCheckSteps helpers. Back presses go through the activity's OnBackPressedDispatcher.
 * The first test seeds the demo store with one audiogram task, so continuing from home reaches the
 * aided threshold intro. It then finds the exit dialog among the shown dialogs by its message text
 * and dismisses it with the primary button. A second launch checks that a back press on home
 * finishes the activity. The last test shows and then hides a side's connection dialog directly
 * through the notifier.
 */
package com.privario.remotecheck.core

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecare.core.R
import com.privario.remotecheck.AshaPhoneBluetoothAdapter
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckSteps.continueFromHome
import com.privario.remotecheck.RemoteCheckSteps.demoDao
import com.privario.remotecheck.RemoteCheckSteps.dialogs
import com.privario.remotecheck.RemoteCheckSteps.press
import com.privario.remotecheck.RemoteCheckSteps.shown
import com.privario.remotecheck.RemoteCheckSteps.waitFor
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestIntroFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestTutorialFragment
import com.privario.remotecheck.core.data.createAudiogramTaskRequest
import com.privario.remotecheck.core.utils.RemoteCheckAudioTestDialogNotifier
import com.privario.remotecheck.core.utils.findIssueDialog
import com.privario.remotecheck.home.ui.fragment.RemoteCheckHomeFragment
import com.privario.sabretooth.model.Locus
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The shared exit dialog on the way through the demo check's aided threshold test (the activity
 * completed and interstitial screens are reached by the activity tests, the payment prompt by the payment
 * test): a back press during the test asks whether to exit and "continue" stays in the test; a back press on
 * home leaves remote check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [AshaPhoneBluetoothAdapter::class])
class RemoteCheckDialogsTest {

    /**
     * Runs after every test, whether it passes or fails.
     */
    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun exitConfirmationDuringATestAndExitFromHome() {
        // Only the audiogram task is requested, so the first activity after home is the aided
        // threshold test.
        demoDao.setTaskRequests(listOf(demoDao.createAudiogramTaskRequest()))

        // Each launch is closed by use before the next one starts.
        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                activity.continueFromHome()
                activity.press<AidedThresholdTestIntroFragment>(R.id.btn_start)
                activity.shown<AidedThresholdTestTutorialFragment>()
                // The back press comes during the tutorial, so it should raise the exit
                // confirmation rather than leave.
                activity.onBackPressedDispatcher.onBackPressed()
                val exitText = activity.getString(R.string.remote_check_exit_activity_confirmation_message)
                // A lambda rather than a value, so each call re-reads the dialogs shown at that
                // moment; it gives null when none shows the exit message.
                val exit = { activity.dialogs().firstOrNull { it.view?.findViewById<TextView>(R.id.txt_description)?.text?.toString() == exitText } }
                // The dialog appears asynchronously, so the test polls for it.
                activity.waitFor("the exit confirmation") { exit() != null }
                // The primary button is the choice that keeps the test going, as the following
                // waits confirm.
                exit()!!.requireView().findViewById<View>(R.id.btn_primary)!!.performClick()
                activity.waitFor("the test continued") { exit() == null }
                // Still on the tutorial, so dismissing the dialog did not leave the test.
                activity.shown<AidedThresholdTestTutorialFragment>()
            }
        }

        // A fresh launch starts on home again.
        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                activity.shown<RemoteCheckHomeFragment>()
                activity.onBackPressedDispatcher.onBackPressed()
                // isFinishing shows that this back press closed the activity directly, with no
                // dialog in between.
                assertTrue(activity.isFinishing)
            }
        }
    }

    /** The dialog for a side that could not connect goes once that side connects again. */
    @Test
    fun unableToConnectDialogHiddenForItsSide() {
        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                val home = activity.shown<RemoteCheckHomeFragment>()
                // The same notifier shows and then hides the dialog; each check looks for the
                // issue dialog on the home fragment.
                val notifier = RemoteCheckAudioTestDialogNotifier()
                notifier.showUnableConnectLocusDialog(home, Locus.LEFT)
                assertNotNull(home.findIssueDialog())
                // Hiding uses the same side that was shown, LEFT.
                notifier.hideUnableConnectLocusDialog(home, Locus.LEFT)
                assertNull(home.findIssueDialog())
            }
        }
    }
}
