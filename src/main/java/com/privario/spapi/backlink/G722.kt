/*
 * Binds the JNI functions of the native g722 library, which is loaded once when the object is
 * first used; encoders and decoders are Long handles returned by the new functions, passed to
 * encode or decode, and released by the destroy functions.
 */
package com.privario.spapi.backlink

/**
 * Native methods for G722 audio encoding and decoding.
 */
internal object G722 {

    val G722_SAMPLE_RATE_8000 = 0x01
    val G722_PACKED = 2

    init {
        System.loadLibrary("g722")
    }

    external fun newG722Encoder(rate: Int, options: Int): Long
    external fun destroyG722Encoder(g722Encoder: Long)
    external fun encodeG722(
        g722Encoder: Long,
        pcmData: ShortArray,
        pcmDataLength: Int,
        g722Data: ByteArray
    ): Int

    external fun newG722Decoder(rate: Int, options: Int): Long
    external fun destroyG722Decoder(g722Decoder: Long)
    external fun decodeG722(
        g722Decoder: Long,
        g722Data: ByteArray,
        g722DataLength: Int,
        pcmData: ShortArray
    ): Int
}
