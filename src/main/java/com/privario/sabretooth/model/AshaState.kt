/*
 * Models ASHA status as a closed hierarchy: a streaming state, or an incompatibility of OS,
 * firmware or both, so that when checks can be exhaustive.
 */
package com.privario.sabretooth.model

sealed class AshaState {

    /**
     * True only for Active and NotStreamingToSp; all other states, Incompatible ones included,
     * give false.
     */
    val canStream get() = (this is StreamingState.Active || this is StreamingState.NotStreamingToSp)

    sealed class StreamingState : AshaState() {
        object Unknown : StreamingState()
        object Inactive : StreamingState()
        object NotSetUp : StreamingState()
        object BondedAndNotSetUp : StreamingState()
        object SpDisconnected : StreamingState()
        object Active: StreamingState()
        object NotStreamingToSp : StreamingState()
    }
    sealed class Incompatible : AshaState() {

        object IncompatibleOs : Incompatible()
        object IncompatibleFirmware : Incompatible()
        object IncompatibleOsAndFirmware : Incompatible()
    }
}
