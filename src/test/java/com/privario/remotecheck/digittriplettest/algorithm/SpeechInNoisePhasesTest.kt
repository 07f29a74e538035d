/*
 * Steps one SpeechInNoiseAlgorithm through its phases with the EnAu language configuration, a
 * fixed digit sequence and SplitProgressCalculator. The fields state and request are threaded
 * through every call: init, start, startNextLocus and repeat set them, and answer replaces them
 * after each Next action. The digit generator is a singleton object, so its position carries over
 * between tests unless restart is called.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.cdm.CDMDateTime
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.digittriplettest.model.DefaultSpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.TestLanguageConfiguration
import com.privario.remotecheck.digittriplettest.model.Triplet
import com.privario.remotecheck.digittriplettest.model.TripletGenerator
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The practice, the ranging and the repeat of an unreliable test that the score rests on. */
class SpeechInNoisePhasesTest {

    // Not the random sequence: kotlin.random would read android.os.Build outside Robolectric.
    /** The eight digits of the Australian corpus, three at a time in turn. */
    private object DigitsInTurn : TripletGenerator {
        /**
         * There is no 7 here. Eight triplets use 24 digit slots, so each of the eight digits
         * appears three times.
         */
        private val digits = listOf(1, 2, 3, 4, 5, 6, 8, 9)
        private var next = 0
        /**
         * next moves on by 3 and wraps by modulo; next = 6 gives 8, 9, 1.
         */
        override fun next() = List(3) { digits[(next + it) % digits.size] }.let { next += 3; Triplet(it[0], it[1], it[2]) }
        override fun restart() { next = 0 }
    }

    private val algorithm = SpeechInNoiseAlgorithm(
        TestLanguageConfiguration.EnAu(), DigitsInTurn, DefaultSpeechInNoiseAlgorithmConfiguration, SplitProgressCalculator
    )

    private var state: SpeechInNoiseStateWithProgress
    private var request: TripletRequest

    init {
        algorithm.start().let { (s, r) -> state = s; request = r }
    }

    /** Answers [times] triplets, each right unless [right] says otherwise; returns the last action. */
    private fun answer(times: Int, right: (Triplet) -> Boolean = { true }): AlgorithmAction<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult> {
        lateinit var action: AlgorithmAction<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult>
        repeat(times) {
            val triplet = request.triplet
            // In a wrong answer every digit changes, 1 to 2 and any other digit to 1, so no digit
            // of it matches.
            val answer = if (right(triplet)) triplet else triplet.map { if (it == 1) 2 else 1 }.let { Triplet(it[0], it[1], it[2]) }
            action = algorithm.next(state, request, TripletResponse(request, answer, CDMDateTime("2026-01-01T00:00:00Z")))
            (action as? AlgorithmAction.Next)?.let { state = it.state; request = it.request }
        }
        // The last action, Next or Result. times must be at least 1, or the lateinit action is
        // read unset and throws.
        return action
    }

    /**
     * Moving on to a next side whose predecessor did not fail goes straight to the ranging, at −6
     * dB as asserted below.
     */
    private fun startNextLocus() = algorithm.startNextLocus(previousLocusFailed = false).let { (s, r) -> state = s; request = r }

    @Test
    fun `practice passes only when every digit was heard right once`() {
        assertTrue(state.algorithmState is SpeechInNoiseState.Practice)
        // Eight right answers end the practice and move it to the ranging.
        assertTrue((answer(8) as AlgorithmAction.Next).state.algorithmState is SpeechInNoiseState.Ranging)

        DigitsInTurn.restart()
        algorithm.start().let { (s, r) -> state = s; request = r }
        // From next = 0 the triplets are 123, 456, 891, 234, 568, 912, 345, 689. Only the third,
        // sixth and eighth contain a 9, and they are answered wrong, so 9 is never heard right.
        assertEquals(SpeechInNoiseResult.PracticeFailed, (answer(8) { 9 !in it } as AlgorithmAction.Result).result)
    }

    @Test
    fun `ranging starts the real test below its first right answer and gives up above 20 dB`() {
        startNextLocus()
        assertEquals(-6.0, request.snr.value, 0.0)
        // Two wrong answers raise the level from −6 to −4 and then −2 dB.
        answer(2) { false }
        assertTrue((answer(1) as AlgorithmAction.Next).state.algorithmState is SpeechInNoiseState.Test)
        // The test starts 2 dB below the −2 dB answered right.
        assertEquals(-4.0, request.snr.value, 0.0)

        startNextLocus()
        // -6 dB up to 20 dB in steps of 2: the fourteenth wrong answer would need 22 dB.
        assertTrue(answer(13) { false } is AlgorithmAction.Next)
        assertEquals(SpeechInNoiseResult.TestFailed, (answer(1) { false } as AlgorithmAction.Result).result)
    }

    @Test
    fun `an unreliable test is repeated from the ranging with the try counted`() {
        startNextLocus()
        // One right ranging answer followed by sixteen right test answers leaves a falling track,
        // which gives Unreliable.
        val first = (answer(1 + 16) as AlgorithmAction.Result).result
        assertEquals(0, (first as SpeechInNoiseResult.Unreliable).triesCount)

        // The caller increments the try count; repeat returns the algorithm to the ranging with
        // that count.
        algorithm.repeat(state, triesCount = first.triesCount + 1, isFirstLocus = false).let { (s, r) -> state = s; request = r }
        assertTrue(state.algorithmState is SpeechInNoiseState.Ranging)
        val second = (answer(1 + 16) as AlgorithmAction.Result).result
        // The second result carries the count passed to repeat.
        assertEquals(1, (second as SpeechInNoiseResult.Unreliable).triesCount)
    }
}
