package com.privario.remotecheck

import android.Manifest
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.privario.clientremote.App
import com.privario.clientremote.recordedAnalyticsEvents
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckRun.visibleFragments
import com.privario.remotecheck.RemoteCheckRun.visibleTexts
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remotecheck.RemoteCheckSteps.continueFromHome
import com.privario.remotecheck.RemoteCheckSteps.press
import com.privario.remotecheck.RemoteCheckSteps.shown
import com.privario.remotecheck.RemoteCheckSteps.waitFor
import com.privario.remotecheck.core.view.StickyHeaderScrollLayout
import com.privario.remotecheck.photos.R
import com.privario.remotecheck.photos.ui.fragment.PhotoCaptureFragment
import com.privario.remotecheck.photos.ui.fragment.PhotoInstructionsFragment
import com.privario.remotecheck.photos.ui.fragment.PhotoIntroFragment
import com.privario.remotecheck.photos.ui.fragment.PhotoReviewFragment
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

/**
 * The demo check's first activity is the ear photos; continuing from the progress list
 * opens their intro, and starting shows the instructions for the first ear. Each of its three photos
 * is taken with the stand-in camera and kept, after the instructions of its step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [AshaPhoneBluetoothAdapter::class])
class RemoteCheckPhotosTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    /** On the instructions of the photo titled [title]: continue, capture with the stand-in camera and keep the photo; gives the instruction shown. */
    private fun FragmentActivity.takePhoto(title: Int): String {
        val text = { visibleFragments().filterIsInstance<PhotoInstructionsFragment>().firstOrNull()?.view?.findViewById<TextView>(R.id.txt_instruction) }
        waitFor("the instructions of ${getString(title)}") { visibleTexts().any { it.startsWith(getString(title)) } && text()?.isShown == true }
        val instruction = text()!!.text.toString()
        // The header takes most of a small phone's screen, so "continue" lies below the instructions: the user scrolls up to it.
        visibleFragments().filterIsInstance<PhotoInstructionsFragment>().first().requireView()
            .findViewById<StickyHeaderScrollLayout>(R.id.view_instructions)!!.scrollingView.scrollBy(0, 10_000)
        press<PhotoInstructionsFragment>(R.id.btn_continue)
        press<PhotoCaptureFragment>(R.id.btn_photo_capture)
        press<PhotoReviewFragment>(R.id.btn_keep)
        return instruction
    }

    @Test
    fun progressContinueOpensThePhotoIntroAndTheThreePhotosOfTheFirstEar() {
        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
                ShadowStatFs.registerStats(activity.filesDir, 1000, 1000, 1000) // the phone's free space
                val home = com.privario.remotecheck.home.R.string.home_status_due_now
                waitUntil("the check due on home") { activity.getString(home) in activity.visibleTexts() }
                RemoteCheckRun.connectProcessors()
                activity.findViewById<TextView>(com.privario.remotecheck.home.R.id.btn_continue)!!.performClick()

                activity.press<RemoteCheckProgressFragment>(com.privario.remotecheck.progress.R.id.btn_continue)
                activity.press<PhotoIntroFragment>(com.privario.remotecare.core.R.id.btn_start)
                val instructions = listOf(R.string.remote_check_photo_title_1, R.string.remote_check_photo_title_2, R.string.remote_check_photo_title_3)
                    .map { activity.takePhoto(it) }
                // Photo 2 shows the implant site again from another angle; photo 3, saved as the posterior view, from behind the ear.
                assertTrue(instructions[1], "angle" in instructions[1] && "behind" !in instructions[1])
                assertTrue(instructions[2], "behind your ear" in instructions[2])
            }
        }
    }

    /** The review of a captured photo logs its showing when it first opens. */
    @Test
    fun photoReviewLogsItsShowWhenFirstOpened() {
        val shows = { RemoteCheckRun.app.recordedAnalyticsEvents().filter { it.first == "Remote Check Photo Confirm" && it.second.optString("operation") == "show" } }
        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
                ShadowStatFs.registerStats(activity.filesDir, 1000, 1000, 1000) // the phone's free space
                activity.continueFromHome()
                activity.press<PhotoIntroFragment>(com.privario.remotecare.core.R.id.btn_start)
                activity.shown<PhotoInstructionsFragment>().requireView()
                    .findViewById<StickyHeaderScrollLayout>(R.id.view_instructions)!!.scrollingView.scrollBy(0, 10_000)
                activity.press<PhotoInstructionsFragment>(R.id.btn_continue)
                activity.press<PhotoCaptureFragment>(R.id.btn_photo_capture)
                activity.shown<PhotoReviewFragment>()
                activity.waitFor("the review's show event") { shows().isNotEmpty() }
                assertEquals(1, shows().size)
            }
        }
    }
}
