package com.privario.spapi.backlink

/**
 * A decoder that returns the audio unchanged
 */
class PassThroughBacklinkAudioDecoder : BacklinkAudioDecoder {
    /**
     * The same array instance is returned, not a copy.
     */
    override fun decode(encodedAudio: ByteArray) = encodedAudio
    override fun prepare() = Unit
    override fun destroy() = Unit
}
