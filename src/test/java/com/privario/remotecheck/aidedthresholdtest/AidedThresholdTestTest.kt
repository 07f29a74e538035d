package com.privario.remotecheck.aidedthresholdtest

import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.privario.cdm.CDMAudiogramThresholdResult
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.AshaPhoneBluetoothAdapter
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckSteps.continueFromHome
import com.privario.remotecheck.RemoteCheckSteps.demoDao
import com.privario.remotecheck.RemoteCheckSteps.press
import com.privario.remotecheck.RemoteCheckSteps.shown
import com.privario.remotecheck.RemoteCheckSteps.waitFor
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestIntroFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestRealFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestTutorialFragment
import com.privario.remotecheck.aidedthresholdtest.ui.fragment.AidedThresholdTestYourTurnFragment
import com.privario.remotecheck.core.data.createAudiogramTaskRequest
import com.privario.remotecheck.core.data.fetchAudiogramCheck
import com.privario.remotecheck.core.ui.fragment.SimpleActivityCompletedFragment
import com.privario.remotecare.core.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The aided threshold test of the demo check (App's demo graph connects one simulated processor). The
 * intro starts the tutorial (the loudest tone, then silence), "your turn" the real test. The user answers
 * through the presenter of the test screen (the puck is dragged by touch): "no" to every tone, so each of the
 * seven frequencies ends after three misses at the loudest level (40, 48, 56, 62, 62, 62 dB HL); the
 * algorithm's result is saved and the completed screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [AshaPhoneBluetoothAdapter::class])
class AidedThresholdTestTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    /** Answers [times] tones on the test screen [F], each once its presenter has the trial (restored or started in the background). */
    private inline fun <reified F : AidedThresholdTestFragment> FragmentActivity.answer(times: Int, heard: Boolean = false) {
        val presenter = shown<F>().presenter
        repeat(times) { waitFor("the next tone") { runCatching { presenter.processResponse(heard) }.isSuccess } }
    }

    @Test
    fun tutorialAndRealTestSaveTheAudiogram() {
        val dao = demoDao
        val task = dao.createAudiogramTaskRequest()
        dao.setTaskRequests(listOf(task))

        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                activity.continueFromHome()
                activity.press<AidedThresholdTestIntroFragment>(R.id.btn_start)
                activity.answer<AidedThresholdTestTutorialFragment>(2, heard = true)
                activity.press<AidedThresholdTestYourTurnFragment>(R.id.btn_action)
                activity.answer<AidedThresholdTestRealFragment>(7 * 6)
                activity.shown<SimpleActivityCompletedFragment>()
            }
        }
        val saved = dao.fetchAudiogramCheck(dao.getCheckRequest().id, task.id).blockingGet().single()
        val thresholds = saved.thresholds!!.map { it.valueOrThrow() }
        assertEquals(7, thresholds.size)
        thresholds.forEach {
            assertEquals(CDMAudiogramThresholdResult.EXCEEDED_NEGATIVE_RESPONSES_AT_MAX_LEVEL, it.resultType!!.valueOrThrow())
            assertEquals(6, it.log!!.size)
        }
    }
}
