package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.algorithm.AlgorithmProgress
import com.privario.remotecheck.digittriplettest.model.SpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse

/**
 * [SpeechInNoiseProgressCalculator] implementation for split test types.
 */
internal object SplitProgressCalculator : SpeechInNoiseProgressCalculator {

    /**
     * Marks the practice progress as complete by setting [AlgorithmProgress.completed] to the total.
     */
    override fun practiceCompleted(state: SpeechInNoiseStateWithProgress): AlgorithmProgress =
            state.progress.let { it.copy(completed = it.total) }

    /**
     * @see SpeechInNoiseProgressCalculator.start
     */
    override fun start(
        configuration: SpeechInNoiseAlgorithmConfiguration,
        isFirstLocus: Boolean,
        isBilateral: Boolean
    ): AlgorithmProgress = AlgorithmProgress(
        completed = 0,
        total = configuration.numberOfPracticeTriplets
    )

    /**
     * @see SpeechInNoiseProgressCalculator.startNextLocus
     */
    override fun startNextLocus(
        configuration: SpeechInNoiseAlgorithmConfiguration
    ): AlgorithmProgress = AlgorithmProgress(
        completed = 0,
        total = configuration.rangingUnit + configuration.numberOfTestTriplets
    )

    /**
     * Restarts the progress at zero out of the number of actual test triplets of one locus.
     *
     * @see SpeechInNoiseProgressCalculator.repeat
     */
    override fun repeat(
        configuration: SpeechInNoiseAlgorithmConfiguration,
        state: SpeechInNoiseStateWithProgress,
        isFirstLocus: Boolean
    ): AlgorithmProgress = AlgorithmProgress(
        0,
        configuration.numberOfOneLocusActialTestTriplets
    )

    /**
     * @see SpeechInNoiseProgressCalculator.next
     */
    override fun next(
        configuration: SpeechInNoiseAlgorithmConfiguration,
        prevState: SpeechInNoiseStateWithProgress,
        newState: SpeechInNoiseState,
        response: TripletResponse
    ): AlgorithmProgress =
            when (newState) {
                is SpeechInNoiseState.Test -> prevState.progress.copy(completed = prevState.progress.completed + 1)
                is SpeechInNoiseState.Ranging -> if (prevState.algorithmState !is SpeechInNoiseState.Practice) {
                    // During ranging only correct responses advance the progress.
                    if (response.isCorrect) prevState.progress.copy(completed = prevState.progress.completed + 1)
                    else prevState.progress
                } else {
                    // Ranging state is reached after the practice is completed;
                    // reinitialize the progress here.
                    AlgorithmProgress(0, configuration.numberOfOneLocusActialTestTriplets)
                }
                // Practice state should only occur at the beginning, but is included here to make the block exhaustive
                is SpeechInNoiseState.Practice -> prevState.progress.copy(completed = prevState.progress.completed + 1)
            }

    /**
     * @see SpeechInNoiseProgressCalculator.result
     */
    override fun result(
        result: AlgorithmAction.Result<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult>,
        lastState: SpeechInNoiseStateWithProgress,
        hasNextLocus: Boolean
    ): AlgorithmProgress =
            lastState.progress.copy(completed = lastState.progress.total)
}
