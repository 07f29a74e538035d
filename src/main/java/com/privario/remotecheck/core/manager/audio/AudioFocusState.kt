package com.privario.remotecheck.core.manager.audio

/**
 * The audio focus states.
 */
enum class AudioFocusState {
    /**
     * The audio focus has been gained
     */
    GAINED,

    /**
     * The request audio focus call has been delayed (only on android SDK >= 26)
     */
    DELAYED,

    /**
     * The audio focus has been transiently paused
     */
    PAUSED,

    /**
     * The audio focus has been paused but may regain by application
     */
    PAUSED_LOST,

    /**
     * The audio focus request call has been failed
     */
    FAILED,

    /**
     * The audio focus has been lost permanently
     */
    LOST,

    /**
     * The audio focus is being re-requested
     */
    RE_REQUESTING
}
