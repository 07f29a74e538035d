package com.privario.remotecheck.core.player

/**
 * Registers how audio should be played.
 */
enum class AudioPlayerOutput {
    /**
     * This specifies that audio should be played through the speakers of the devices.
     */
    FREE_FIELD,

    /**
     * This specifies that audio should be played directly to the connected sound processor.
     *
     * In this mode, audio will be delivered separately on the left and right sound processor when
     * a stereo file is used.
     *
     * Mono files will have their signal duplicated on the left and right sound processor.
     */
    SOUND_PROCESSOR
}
