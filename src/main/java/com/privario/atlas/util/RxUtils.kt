package com.privario.atlas.util

import com.privario.common.util.SLog

import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.Subject

/**
 * Every error, whatever its type, is replaced by the same given exception instance, and the
 * original error is dropped.
 */
fun <T : Any> Single<T>.mapError(exception: Exception): Single<T> =
        onErrorResumeNext(Function {
            Single.error(exception)
        })


/**
 * Utility method to log the value next'ed to a Subject with a custom message
 */
fun <T : Any> Subject<T>.onNextAndSLogI(value: T, message: String) {
    // The value is logged before it is emitted, so the log line comes first even when subscribers
    // react synchronously.
    SLog.i(message, value)
    onNext(value)
}
