package com.privario.remotecheck.digittriplettest

import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurementResult
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.AshaPhoneBluetoothAdapter
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckSteps.continueFromHome
import com.privario.remotecheck.RemoteCheckSteps.demoDao
import com.privario.remotecheck.RemoteCheckSteps.press
import com.privario.remotecheck.RemoteCheckSteps.shown
import com.privario.remotecheck.RemoteCheckSteps.waitFor
import com.privario.remotecheck.core.data.createSpeechInNoiseTaskRequest
import com.privario.remotecheck.core.data.fetchSpeechReceptionThresholdCheck
import com.privario.remotecheck.core.ui.fragment.SimpleActivityCompletedFragment
import com.privario.remotecheck.digittriplettest.model.TestState
import com.privario.remotecheck.digittriplettest.screen.DigitTripletTest
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestIntermissionFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestIntroFragment
import com.privario.remotecheck.digittriplettest.ui.fragment.DigitTripletTestYourTurnFragment
import com.privario.remotecare.core.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The digit triplet test of the demo check (App's demo graph connects one simulated processor). The
 * intro starts the practice (each triplet answered, then played again), "your turn" the ranging and the real
 * test on the number pad, with the intermission after the first block. The user keys the
 * digits into the presenter of the number-pad screen, as its keys do; what the user hears is the triplet
 * of the request the presenter plays. The real test is answered right and wrong in turn, which keeps the
 * signal-to-noise ratio within 2 dB, so the score is reliable and saved with each triplet played and keyed in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [AshaPhoneBluetoothAdapter::class])
class DigitTripletTestTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    private val testState = DigitTripletTest.Presenter::class.java.getDeclaredField("testState").apply { isAccessible = true }

    /** The digits of the triplet being played, once the presenter has restored or started its test. */
    private fun DigitTripletTest.Presenter.heard() = (testState.get(this) as TestState?)?.tripletRequest

    /** Keys in the triplet heard (or each digit one off) and presses the action key; in practice the action key again after the replay. */
    private fun FragmentActivity.answer(right: Boolean = true, replay: Boolean = false) {
        val presenter = shown<DigitTripletTestFragment>().presenter
        waitFor("the triplet") { presenter.heard() != null }
        val request = presenter.heard()!!
        request.triplet.forEach { presenter.processDigitPressed(if (right) it else (it + 1) % 10) }
        presenter.processAction()
        if (replay) {
            // The replay's action key is offered once the triplet is shown and played again.
            System.currentTimeMillis().let { start -> waitFor("the replay") { System.currentTimeMillis() > start + 300 } }
            presenter.processAction()
        }
    }

    /** Ranging (one triplet heard right) and the real test's two blocks of eight with the intermission between. */
    private fun FragmentActivity.rangingAndRealTest() {
        answer()
        repeat(8) { answer(right = it % 2 == 0) }
        press<DigitTripletTestIntermissionFragment>(R.id.btn_action)
        repeat(8) { answer(right = it % 2 == 0) }
    }

    @Test
    fun practiceRangingRealTestAndIntermissionSaveTheScore() {
        val dao = demoDao
        val task = dao.createSpeechInNoiseTaskRequest()
        dao.setTaskRequests(listOf(task))

        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                activity.continueFromHome()
                activity.press<DigitTripletTestIntroFragment>(R.id.btn_start)
                repeat(8) { activity.answer(replay = true) }
                activity.press<DigitTripletTestYourTurnFragment>(R.id.btn_action)
                activity.rangingAndRealTest()
                activity.shown<SimpleActivityCompletedFragment>()
            }
        }
        val saved = dao.fetchSpeechReceptionThresholdCheck(dao.getCheckRequest().id, task.id).blockingGet()
        val score = saved.single().measurements!!.single().valueOrThrow()
        assertEquals(CDMSpeechReceptionThresholdMeasurementResult.SUCCESS, score.resultType.valueOrThrow())
        assertNotNull(score.srt_mB)
        assertEquals(16, score.log!!.size)
        // Each entry saves the digits keyed in as it saves the digits played: the right ones as played, the wrong ones each one off.
        score.log!!.map { it.valueOrThrow() }.forEach { entry ->
            val keyed = if (entry.percentScore == 100) entry.presentedValue else entry.presentedValue.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
            assertEquals(keyed, entry.responseValue)
        }
    }
}
