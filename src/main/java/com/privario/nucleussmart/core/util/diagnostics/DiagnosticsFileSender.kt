package com.privario.nucleussmart.core.util.diagnostics

import io.reactivex.Completable

/**
 * An abstraction of sending a diagnostic file for further analysis.
 */
interface DiagnosticsFileSender {

    /**
     * The returned Completable completes once the bytes have been sent under the given file name.
     */
    fun send(bytes: ByteArray, fileName: String): Completable
}
