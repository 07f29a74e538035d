package com.privario.spapi.backlink

/**
 * Interface for decoding backlink audio
 */
interface BacklinkAudioDecoder {
    /**
     * Returns PCM bytes; call prepare before decode and destroy when done.
     */
    fun decode(encodedAudio: ByteArray) : ByteArray
    fun prepare()
    fun destroy()
}
