/*
 * Turns G.722 backlink audio into 16-bit little-endian PCM bytes through the native G722 binding;
 * prepare creates the decoder handle that decode uses, and destroy releases it.
 */
package com.privario.spapi.backlink

class G722BacklinkAudioDecoder : BacklinkAudioDecoder {

    private var decoder: Long? = null

    override fun decode(encodedAudio: ByteArray): ByteArray {
        // Leaves room for two samples per input byte, and the native return value is ignored, so
        // 160 input bytes always yield 640 output bytes.
        val pcmData = ShortArray(encodedAudio.size * 2)
        decoder?.let {
            G722.decodeG722(
                it, encodedAudio, encodedAudio.size, pcmData
            )
        }
        return mutableListOf<Byte>().run {
            for (i in pcmData.indices) {
                pcmData[i].let { sample ->
                    addAll(
                        listOf(
                            sample.toUByte().toByte(),
                            sample.toInt().shr(8).toUByte().toByte()
                        )
                    )
                }
            }
            toByteArray()
        }
    }

    override fun prepare() {
        decoder = G722.newG722Decoder(G722_BITRATE, 0)
    }

    override fun destroy() {
        decoder?.let {
            G722.destroyG722Decoder(it)
        }
    }

    companion object {
        const val G722_BITRATE = 64000
    }
}
