package com.privario.nucleussmart.core.model

/**
 * Streaming states describe a usable setup, while Incompatible states mean the OS, the firmware or
 * both rule it out.
 */
sealed class AshaState {

    sealed class StreamingState : AshaState() {
        /**
         * The state is not known.
         */
        object Unknown : StreamingState()

        /**
         * Streaming is currently active to the processor.
         */
        object Active : StreamingState()

        /**
         * Streaming is not actively running.
         */
        object Inactive : StreamingState()

        /**
         * SabreApp believes that Asha has not yet been setup
         */
        object NotSetup : StreamingState()

        /**
         * SabreApp believes that Asha is not streaming to SP
         */
        object NotStreamingToSp : StreamingState()

        /**
         * We don't know if the app is streaming to SP because SP is disconnected.
         */
        object SpDisconnected : StreamingState()
    }

    /**
     * Exactly one of these applies, depending on whether the OS, the firmware or both are
     * incompatible.
     */
    sealed class Incompatible : AshaState() {
        /**
         * The device is incompatible, but the firmware is fine.
         */
        object IncompatibleOs : Incompatible()

        /**
         * The firmware is incompatible, but the OS is fine.
         */
        object IncompatibleFirmware : Incompatible()

        /**
         * Both the Os and firmware is incompatible.
         */
        object IncompatibleOsAndFirmware : Incompatible()
    }
}
