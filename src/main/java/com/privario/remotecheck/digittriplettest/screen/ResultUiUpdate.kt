/*
 * Turns one algorithm result into view updates for the digit-triplet test screen, and is invoked
 * as a no-argument function. It first derives progress from the action, the last state and whether
 * another locus follows, then matches the result value by kind. When no locus follows, and for an
 * unreliable result no repeat is due, every session in presenter.testLoci is stopped before
 * presenter.isBilateral picks the final screen. Every view call goes through applyView, so invoke
 * may run on or off the presenter's handler thread.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.common.util.SLog
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseResult
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseStateWithProgress
import com.privario.remotecheck.digittriplettest.algorithm.SplitProgressCalculator
import com.privario.remotecheck.digittriplettest.model.TripletRequest

private class ResultUiUpdate(
        private val action: AlgorithmAction.Result<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult>,
        private val lastState: SpeechInNoiseStateWithProgress,
        private val hasNextLocus: Boolean,
        private val presenter: DigitTripletTest.Presenter
) : () -> Unit {

    // Runs the view action directly on the presenter's handler thread, otherwise posts it there.
    private inline fun applyView(crossinline block: (DigitTripletTest.View) -> Unit) {
        // On the handler's own thread the update runs at once; from any other thread it is queued
        // there, so view calls always happen on that thread.
        if (Thread.currentThread() == presenter.handler.looper.thread) {
            presenter.ifViewAttached { block(it) }
        } else {
            presenter.handler.post { presenter.ifViewAttached { block(it) } }
        }
    }

    override fun invoke() {
        // Progress is sent before any result screen, and both go through applyView in call order,
        // so the view sees progress first.
        val progress = SplitProgressCalculator.result(action, lastState, hasNextLocus)

        applyView { it.onTestProgress(progress) }

        // Only logs; the branches below decide their own completion from hasNextLocus and the
        // result.
        if (presenter.isTestCompleted(hasNextLocus, action)) {
            SLog.i("DTT activity complete")
        }

        when (val resultValue = action.resultValue) {
            is SpeechInNoiseResult.Reliable -> {
                // With no locus left the test ends, so sessions stop before the final screen;
                // otherwise sessions stay open and the continue screen is shown.
                if (!hasNextLocus) {
                    // test completed
                    for (locus in presenter.testLoci) {
                        presenter.sessionManager.stopSession(locus)
                    }

                    if (presenter.isBilateral) {
                        applyView { it.onShowTripletResultUiDualFinal(resultValue) }
                    } else {
                        applyView { it.onShowTripletResultUiSingleFinal(resultValue) }
                    }
                } else {
                    applyView { it.onShowTripletResultUiContinue(resultValue) }
                }
            }
            is SpeechInNoiseResult.Unreliable -> {
                // Sessions stop only when no locus follows and no repeat is due; for example, with
                // hasNextLocus false and shouldRepeat true, sessions stay open for the repeat.
                if (!hasNextLocus && !presenter.getShouldRepeat(resultValue)) {
                    // test completed
                    for (locus in presenter.testLoci) {
                        presenter.sessionManager.stopSession(locus)
                    }
                }
                when {
                    // Repeat is checked first, so it wins even when another locus follows; for
                    // example, hasNextLocus true with shouldRepeat true shows the repeat screen,
                    // not continue.
                    presenter.getShouldRepeat(resultValue) -> {
                        applyView { it.onShowTripletResultUiRepeat(resultValue) }
                    }
                    hasNextLocus -> {
                        applyView { it.onShowTripletResultUiContinueUnreliable(resultValue) }
                    }
                    // Reached only with no repeat and no next locus, which is the same case in
                    // which the sessions were stopped above.
                    presenter.isBilateral -> {
                        applyView { it.onShowTripletResultUiDualUnreliableFinal(resultValue) }
                    }
                    else -> {
                        applyView { it.onShowTripletResultUiSingleUnreliableFinal(resultValue) }
                    }
                }
            }
            // With no locus left, sessions stop and the bilateral flag picks between the two final
            // screens; with a locus left, onShowTestFailedBilateral is shown and sessions stay
            // open.
            SpeechInNoiseResult.TestFailed -> {
                if (!hasNextLocus) {
                    for (locus in presenter.testLoci) {
                        presenter.sessionManager.stopSession(locus)
                    }
                    if (presenter.isBilateral) {
                        applyView { it.onShowTestFailedBilateralOnly() }
                    } else {
                        applyView { it.onShowTestFailedUnilateral() }
                    }
                } else {
                    applyView { it.onShowTestFailedBilateral() }
                }

            }
            // Follows the same session and screen choice as TestFailed, using the practice-failed
            // view calls.
            SpeechInNoiseResult.PracticeFailed -> {
                if (!hasNextLocus) {
                    for (locus in presenter.testLoci) {
                        presenter.sessionManager.stopSession(locus)
                    }
                    if (presenter.isBilateral) {
                        applyView { it.onShowPracticeFailedBilateralOnly() }
                    } else {
                        applyView { it.onShowPracticeFailedUnilateral() }
                    }
                } else {
                    applyView { it.onShowPracticeFailedBilateral() }
                }
            }
        }
    }
}
