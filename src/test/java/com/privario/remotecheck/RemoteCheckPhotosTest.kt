package com.privario.remotecheck

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckRun.visibleFragments
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remotecheck.photos.ui.fragment.PhotoInstructionsFragment
import com.privario.remotecheck.photos.ui.fragment.PhotoIntroFragment
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 7: the demo check's first activity is the ear photos; continuing from the progress list
 * opens their intro, and starting shows the instructions for the first ear.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [AshaPhoneBluetoothAdapter::class])
class RemoteCheckPhotosTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    private inline fun <reified F : Fragment> FragmentActivity.click(id: Int) {
        val button = { visibleFragments().filterIsInstance<F>().firstOrNull()?.view?.findViewById<TextView>(id) }
        waitUntil("the button of ${F::class.simpleName}") { button()?.let { it.isShown && it.isEnabled } == true }
        button()!!.performClick()
    }

    @Test
    fun progressContinueOpensThePhotoIntroAndItsInstructions() {
        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                val home = com.privario.remotecheck.home.R.string.home_status_due_now
                waitUntil("the check due on home") { activity.getString(home) in RemoteCheckRun.run { activity.visibleTexts() } }
                RemoteCheckRun.connectProcessors()
                activity.findViewById<TextView>(com.privario.remotecheck.home.R.id.btn_continue)!!.performClick()

                activity.click<RemoteCheckProgressFragment>(com.privario.remotecheck.progress.R.id.btn_continue)
                activity.click<PhotoIntroFragment>(com.privario.remotecare.core.R.id.btn_start)
                waitUntil("the photo instructions") { activity.visibleFragments().any { it is PhotoInstructionsFragment } }
            }
        }
    }
}
