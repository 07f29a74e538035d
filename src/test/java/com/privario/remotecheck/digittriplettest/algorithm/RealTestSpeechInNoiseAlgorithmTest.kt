/*
 * Runs RealTestSpeechInNoiseAlgorithm from −6 dB with a fixed triplet and the default
 * configuration, and checks the threshold and reliability of its result. run threads the state and
 * request of each Next action into the following call until a Result arrives. Each answer is
 * chosen by its zero-based index.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.cdm.CDMDateTime
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.digittriplettest.model.DefaultSpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.Triplet
import com.privario.remotecheck.digittriplettest.model.TripletGenerator
import com.privario.remotecheck.digittriplettest.model.TripletResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The digit triplet test: the real test's score (speech recognition threshold) from the answers. */
class RealTestSpeechInNoiseAlgorithmTest {

    // Not the random sequence: kotlin.random would read android.os.Build outside Robolectric.
    private object FixedTriplets : TripletGenerator {
        /**
         * Every triplet is 3, 5, 7, so a wrong answer is easy to build.
         */
        override fun next() = Triplet(3, 5, 7)
        override fun restart() {}
    }

    /**
     * isCorrect receives the index of the answer, counting from 0.
     */
    private fun run(isCorrect: (Int) -> Boolean): RealTestSpeechInNoiseAlgorithm.Result {
        val algorithm = RealTestSpeechInNoiseAlgorithm(
            Decibels(-6.0), FixedTriplets, DefaultSpeechInNoiseAlgorithmConfiguration
        )
        var (state, request) = algorithm.start()
        var answered = 0
        while (true) {
            val triplet = request.triplet
            // A wrong answer changes only the last digit, to 2 if it was 1 and to 1 otherwise: 3,
            // 5, 7 becomes 3, 5, 1.
            val answer = if (isCorrect(answered)) triplet else Triplet(triplet.a, triplet.b, if (triplet.c == 1) 2 else 1)
            answered++
            when (val action = algorithm.next(state, request, TripletResponse(request, answer, CDMDateTime("2026-01-01T00:00:00Z")))) {
                is AlgorithmAction.Next -> { state = action.state; request = action.request }
                is AlgorithmAction.Result -> {
                    // The result must come after exactly numberOfTestTriplets answers.
                    assertEquals(DefaultSpeechInNoiseAlgorithmConfiguration.numberOfTestTriplets, answered)
                    return action.result
                }
            }
        }
    }

    @Test
    fun `the threshold follows the answers and a steady track is reliable`() {
        // Right and wrong in turn: the level swings between -8 and -10 dB.
        val steady = run { it % 2 == 0 }
        assertTrue(steady.isReliable)
        assertTrue(steady.speechRecognitionThreshold.value in -10.0..-8.0)
        // One result per triplet answered.
        assertEquals(DefaultSpeechInNoiseAlgorithmConfiguration.numberOfTestTriplets, steady.results.size)

        // Every answer right: the level keeps falling, so the track is not steady.
        val falling = run { true }
        assertFalse(falling.isReliable)
        // With every answer right, the threshold ends below the −10 dB that the steady track stays
        // within.
        assertTrue(falling.speechRecognitionThreshold.value < -10.0)
    }
}
