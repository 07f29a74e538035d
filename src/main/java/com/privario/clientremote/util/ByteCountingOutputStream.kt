package com.privario.clientremote.util

import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * A decorator class for [OutputStream] which counts and tracks the number of
 * bytes written to the output stream.
 *
 * @property outputStream the internal stream to write bytes to.
 */
class ByteCountingOutputStream(private val outputStream: OutputStream) : OutputStream() {
    /**
     * Atomic so the count can be read from another thread while writing; an Int wraps past about 2
     * GB.
     */
    private val safeBytesWritten: AtomicInteger = AtomicInteger(0)

    override fun close() {
        outputStream.close()
    }

    override fun flush() {
        outputStream.flush()
    }

    /**
     * Returns the number of bytes written to the underlying [outputStream].
     */
    val bytesWritten: Int
        get() = safeBytesWritten.get()

    override fun write(oneByte: Int) {
        outputStream.write(oneByte)
        safeBytesWritten.incrementAndGet()
    }

    override fun write(buffer: ByteArray?) {
        outputStream.write(buffer)
        // A null buffer adds nothing to the count, whatever the underlying stream does with it.
        buffer?.apply {
            safeBytesWritten.addAndGet(size)
        }
    }

    override fun write(buffer: ByteArray?, offset: Int, length: Int) {
        outputStream.write(buffer, offset, length)
        // Counts the requested length, not the buffer size, after the underlying write returns; a
        // throwing write adds nothing.
        safeBytesWritten.addAndGet(length)
    }
}
