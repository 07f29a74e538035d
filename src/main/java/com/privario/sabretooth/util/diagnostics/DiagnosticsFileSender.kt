/*
 * Contract for sending diagnostic bytes, with or without a file name, and for building a zip from
 * a name, description and component. Results arrive asynchronously as an RxJava Completable or
 * Single.
 */
package com.privario.sabretooth.util.diagnostics

import io.reactivex.Completable
import io.reactivex.Single

interface DiagnosticsFileSender {

    fun send(bytes: ByteArray): Completable

    fun send(bytes: ByteArray, fileName: String): Completable

    fun zip(
        name: String?,
        description: String?,
        component: String
    ): Single<ZipResult>

    sealed class ZipResult {
        data class Zipped(val bytes: ByteArray) : ZipResult() {
            /**
             * Generated data-class equality compares arrays by reference, so the byte contents are
             * compared explicitly here and in hashCode.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Zipped

                return bytes.contentEquals(other.bytes)
            }

            override fun hashCode(): Int {
                return bytes.contentHashCode()
            }
        }

        data class ZipError(val error: Throwable?): ZipResult()
    }

}
