@file:JvmName("BaseSpapiServiceKt")

package com.privario.sabretooth.connection

import io.reactivex.Completable

/**
 * Returns a [Completable] that connects this connector if it is paired, otherwise completes immediately.
 */
fun SpapiConnector.connectIfPaired(): Completable {
    // Deferred so isPaired is read when subscribed, not when the Completable is built.
    return Completable.defer {
        if (isPaired) {
            connect()
        } else {
            Completable.complete()
        }
    }
}
