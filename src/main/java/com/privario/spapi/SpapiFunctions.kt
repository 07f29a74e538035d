package com.privario.spapi

import com.privario.common.util.SLog
import io.reactivex.Maybe
import java.io.ByteArrayInputStream

/**
 * Helpers for decoding raw notification bytes without letting decode failures reach the caller's
 * stream.
 */
object SpapiFunctions {
    /**
     * Returns a Maybe item processed by the given fromByteArray function.
     * Logs a SPAPI issue if the bytes cannot be processed safely.
     */
    fun <T> fromByteArraySafely(entityId: Int, bytes: ByteArray, fromByteArray: (bytes: ByteArrayInputStream) -> T?): Maybe<T> {
        // A null result from fromCallable completes the Maybe empty, so a failed decode emits
        // nothing rather than an error.
        return Maybe.fromCallable {
            // This function is used in streams, and we don't want SPAPI proxy exceptions to cause the stream to fail.
            // If there are errors we catch the exception and log it, and drop the notification on the floor. The client will not be notified.
            try {
                ByteArrayInputStream(bytes).let {
                    // Bytes left unread after decoding are only logged as a warning; the decoded
                    // item is still emitted.
                    return@fromCallable fromByteArray(it).also { _ ->
                        if (it.available() > 0) {
                            SLog.w("Additional bytes available while processing notification were lost")
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable from decoding is reported with the entity id in hex and the raw
                // bytes, then swallowed.
                SLog.issue(
                    "SPAPI_ERRORS",
                    "Exception thrown while processing notification",
                    "SPAPI id: %04x, value: %s",
                    e,
                    entityId,
                    bytes)
                return@fromCallable null
            }
        }
    }
}
