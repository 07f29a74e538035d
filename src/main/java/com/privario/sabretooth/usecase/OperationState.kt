package com.privario.sabretooth.usecase

import com.privario.sabretooth.model.BiPair

/**
 * Represents the possible states that the [SoundProcessorRestarter] can be in.
 */
sealed class OperationState {
    /**
     * The current state is unknown to the component.
     */
    object Unknown : OperationState()

    /**
     * OperationState is in the process of being determined; restart requirements have not yet
     * been determined.
     */
    object CheckingMode : OperationState()

    /**
     * OperationState is in the process of
     * synchronising the settings of the sound processors.
     *
     * @property loci A [BiPair] holding, for each sound processor position, a boolean representing
     * whether the sound processor's settings have been synchronised.
     */
    data class Syncing(val loci: BiPair.Nullable<Boolean>) : OperationState()

    /**
     * A restart is required for the active program to be applied to the sound processor.
     * Unless [SoundProcessorRestarter.restartSoundProcessors] is called the two sound processors
     * remain desynchronised.
     *
     * @property loci A [BiPair] holding, for each sound processor position, a boolean representing
     * whether the sound processor requires a restart.
     */
    data class RestartRequired(val loci: BiPair.Nullable<Boolean>) : OperationState()

    /**
     * A restart is not required for the sound processors to synchronise.
     */
    object NoRestartRequired : OperationState()

    /**
     * OperationState is in the process of
     * restarting sound processors.
     *
     * @property loci A [BiPair] holding, for each sound processor position, a boolean representing
     * whether the sound processor is restarting.
     */
    data class Restarting(val loci: BiPair.Nullable<Boolean>) : OperationState()

    /**
     * Indicates the restart was successful.
     *
     * @property loci A [BiPair] holding, for each sound processor position, a boolean representing
     * whether the sound processor has restarted successfully.
     */
    data class SuccessfulRestart(val loci: BiPair.Nullable<Boolean>) : OperationState()

    /**
     * An Error has occurred.
     */
    object ErrorOccurred : OperationState()

    /**
     * A termination state is one that stops all progress.
     *
     * `true` if this state is one of [Unknown] or [ErrorOccurred],
     * `false` otherwise.
     */
    val hasTerminated: Boolean
        get() = this is Unknown || this is ErrorOccurred

    /**
     * The number of sound processors involved in the current calculation.
     *
     * @return the number of loci flagged `true`, or `0` for states without loci.
     */
    val numberOfLoci: Int
        get() {
            // Each branch lists every subtype without an else, so adding a new OperationState
            // breaks compilation here until it is classified as having loci or not.
            val loci =  when (this) {
                is Syncing -> loci
                is Restarting -> loci
                is RestartRequired -> loci
                is SuccessfulRestart -> loci
                // States without loci return 0 early, so the count below only ever runs on a
                // BiPair.
                CheckingMode, ErrorOccurred, NoRestartRequired, Unknown -> return 0
            }
            // Only loci flagged true are counted: a pair of true and false gives 1, and a null
            // position is not counted.
            return loci.count { it }
        }


    /**
     * Indicates that this component is still
     * restarting sound processors.  This returns `true` for the following states;
     * [Restarting], [Syncing] and `false` for all other
     * states, including [CheckingMode], [ErrorOccurred] and [SuccessfulRestart].
     */
    val isRestarting: Boolean
        get() = when(this) {
            is Restarting, is Syncing -> true
            // Listing every subtype instead of using else makes a new OperationState a compile
            // error here, forcing an explicit decision about whether it counts as restarting.
            CheckingMode, ErrorOccurred, NoRestartRequired, is RestartRequired, is SuccessfulRestart, Unknown -> false
        }
}
