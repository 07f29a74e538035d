/*
 * Launches the demo remote check activity and drives it from the home screen's "get started",
 * checking what the demo DAO holds at each point. Both tests share pressGetStarted, which waits
 * for the due-now status, connects the simulated processors and only then clicks, because the
 * start checks look at those processors. The first test expects the check response to exist once
 * the progress list shows, and one laid-out row per task request. The second stores a denied
 * consent before launch, so no response exists until consent is given through the intro and
 * consent screens.
 */
package com.privario.remotecheck

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckRun.visibleFragments
import com.privario.remotecheck.RemoteCheckRun.visibleTexts
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.provider.DataSharingConsentProvider
import com.privario.remotecheck.home.R
import com.privario.remotecheck.home.ui.fragment.DataSharingConsentFragment
import com.privario.remotecheck.home.ui.fragment.DataSharingIntroFragment
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment
import com.privario.sabretooth.model.DataSharingConsentState
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * On the home screen of the demo check, "get started" runs the start checks against the simulated
 * processor, asks for data-sharing consent when the clinic has none, creates the check response
 * and opens the progress list, which shows a row for each task of the check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [AshaPhoneBluetoothAdapter::class])
class RemoteCheckStartTest {

    private val app = RemoteCheckRun.app

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    /**
     * A getter, so each use fetches the DAO from the demo core component; the cast throws if that
     * DAO is not a VirtualRemoteCheckDao.
     */
    private val demoDao get() = app.getCoreComponent(true).provideRemoteCheckDao() as VirtualRemoteCheckDao

    /**
     * Gives null when the status view is missing or hidden, so the waits that compare it keep
     * polling instead of failing.
     */
    private fun FragmentActivity.statusText() = findViewById<TextView>(R.id.txt_status)?.takeIf { it.isShown }?.text?.toString()

    private fun FragmentActivity.pressGetStarted() {
        waitUntil("the check due on home") { statusText() == getString(R.string.home_status_due_now) }
        // Placed after the status appears and before the click, so the start checks see synced
        // processors reporting an 80 % charge.
        RemoteCheckRun.connectProcessors()
        findViewById<TextView>(R.id.btn_continue)!!.performClick()
    }

    @Test
    fun homeShowsTheDueCheckAndGetStartedOpensTheProgressList() {
        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                activity.pressGetStarted()
                waitUntil("the progress list") {
                    activity.visibleFragments().any { it is RemoteCheckProgressFragment }
                }
                // The response exists by now because the start path creates it before opening the
                // list.
                assertNotNull(demoDao.getCheckResponse())
                // One row on screen for each task of the check (the demo check has four).
                val tasks = demoDao.getTaskRequests(demoDao.getCheckRequest()).blockingGet()!!.size
                val list = activity.findViewById<RecyclerView>(com.privario.remotecheck.progress.R.id.recycler)!!
                // The child count alone can match before layout; the visible-rect and height
                // checks wait until every row is really drawn on screen.
                waitUntil("a row for each of the $tasks tasks") {
                    list.childCount == tasks && list.getGlobalVisibleRect(Rect()) && list.children.all { it.height > 0 }
                }
            }
        }
    }

    @Test
    fun dataSharingIntroAndConsentComeBeforeTheCheckStarts() {
        // Saved before launch so the start checks find consent denied for the request's clinic and
        // show the data-sharing intro instead of starting the check.
        val clinicId = demoDao.getCheckRequest().refClinic!!
        DataSharingConsentProvider(demoDao).saveDataSharingConsent(clinicId, DataSharingConsentState.DENIED).blockingAwait()

        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                activity.pressGetStarted()
                waitUntil("the data sharing intro") { activity.visibleFragments().any { it is DataSharingIntroFragment } }
                // Still null: the response is created only after consent is given.
                assertNull(demoDao.getCheckResponse())

                activity.findViewById<TextView>(R.id.btn_data_sharing_next)!!.performClick()
                waitUntil("the consent request") { activity.visibleFragments().any { it is DataSharingConsentFragment } }
                // Remote check's consent is given or declined; the shared layout's "continue" has no part in it.
                val consent = activity.visibleFragments().filterIsInstance<DataSharingConsentFragment>().single()
                // The consent fragment reuses a shared layout whose "continue" button must stay
                // hidden, so only "enable" or decline can move on.
                assertFalse(consent.requireView().findViewById<View>(com.privario.nucleussmart.sharedresources.R.id.btn_continue)!!.isShown)
                activity.findViewById<TextView>(com.privario.nucleussmart.sharedresources.R.id.btn_enable)!!.performClick()

                waitUntil("the consent saved") {
                    // Polls the provider until the "enable" click has stored GIVEN; the save runs
                    // in the background, so a single read could miss it.
                    DataSharingConsentProvider(demoDao).getDataSharingConsent(demoDao.getCheckRequest().id)
                        .blockingGet().consentState == DataSharingConsentState.GIVEN
                }
                // The progress list opens only after the saved consent lets the start path go on
                // and create the response.
                waitUntil("the progress list") { activity.visibleFragments().any { it is RemoteCheckProgressFragment } }
                assertNotNull(demoDao.getCheckResponse())
            }
        }
    }
}
