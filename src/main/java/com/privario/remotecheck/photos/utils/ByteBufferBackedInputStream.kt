/*
 * Exposes the remaining bytes of a `ByteBuffer` as an `InputStream`. Each read moves the buffer's
 * position forward, so the stream uses up the buffer it wraps.
 */
package com.privario.remotecheck.photos.utils

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * An [InputStream] that reads the remaining bytes of a [ByteBuffer].
 */
internal class ByteBufferBackedInputStream(private val buffer: ByteBuffer) : InputStream() {

    override fun available(): Int {
        return buffer.remaining()
    }

    override fun read(): Int {
        return if (buffer.hasRemaining()) {
            // The mask gives 0..255, so a negative byte is never returned as the -1 end-of-stream
            // value.
            buffer.get().toInt() and 0xFF
        } else {
            -1
        }
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (!buffer.hasRemaining()) {
            return -1
        }

        val amountToBeRead = minOf(len, buffer.remaining())
        buffer.get(b, off, amountToBeRead)

        return amountToBeRead
    }
}
