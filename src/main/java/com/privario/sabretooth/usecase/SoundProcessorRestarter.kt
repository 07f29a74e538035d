package com.privario.sabretooth.usecase

import io.reactivex.Observable

/**
 * Declaration of the contract for restarting available sound processors.
 */
interface SoundProcessorRestarter {

    /**
     * Check if the connected sound processors require a restart.
     */
    fun checkIfRestartRequired()

    /**
     * Restart the sound processors.
     */
    fun restartSoundProcessors()

    /**
     * (optional) The current state of the restarter.
     */
    val operationState: OperationState?

    /**
     * The current sound processor restart state.
     */
    val operationStateObservable: Observable<OperationState>
}
