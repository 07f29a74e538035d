/*
 * Writes a 44-byte PCM WAV header (the RIFF chunk, a 16-byte fmt chunk and the data chunk header),
 * with each number little-endian; the caller writes audioSize audio bytes after it, since both
 * size fields derive from that value.
 */
package com.privario.spapi.backlink

import java.io.OutputStream

object WavUtils {

    internal const val HEADER_SIZE = 44

    private fun writeIntLe(outputStream: OutputStream, value: Int) = writeLongLe(outputStream, value.toLong(), 4)

    private fun writeLongLe(outputStream: OutputStream, value: Long, bytes: Int = 8) {
        // write keeps only the low eight bits, so step i emits byte i; 16 written as four bytes
        // becomes 0x10 00 00 00.
        repeat(bytes) { i ->
            outputStream.write((value shr (i * Byte.SIZE_BITS)).toInt())
        }
    }

    private fun writeShortLe(outputStream: OutputStream, value: Short) = writeLongLe(outputStream, value.toLong(), 2)

    private fun writeString(outputStream: OutputStream, value: String) {
        val bytes = value.toByteArray()
        outputStream.write(bytes)
    }

    fun writeHeader(outputStream: OutputStream, wavProperties: WavProperties, audioSize: Int) {
        writeString(outputStream, "RIFF")
        // Counts every byte after this field: 36 header bytes plus the audio.
        writeIntLe(outputStream, audioSize + 36)
        writeString(outputStream, "WAVE")
        writeString(outputStream, "fmt ")
        writeIntLe(outputStream, 16)
        writeShortLe(outputStream, 1)
        writeShortLe(outputStream, wavProperties.channels)
        writeIntLe(outputStream, wavProperties.sampleRate)
        // For example, 16000 Hz, 16-bit mono gives 32000 bytes per second and a block align of 2.
        writeIntLe(
            outputStream,
            wavProperties.sampleRate * wavProperties.bitsPerSample * wavProperties.channels / 8
        )
        writeShortLe(
            outputStream,
            (wavProperties.bitsPerSample * wavProperties.channels / 8).toShort()
        )
        writeShortLe(outputStream, wavProperties.bitsPerSample)
        writeString(outputStream, "data")
        writeIntLe(outputStream, audioSize)
    }

}
