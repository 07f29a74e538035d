/*
 * Runs a block with a new Deferrer as receiver and runs its deferred actions in a finally, even if
 * the block throws.
 */
package com.privario.sabretooth.util

inline fun <T, R> T.letDefers(body: Deferrer.(T) -> R): R {
    val deferrer = Deferrer()

    try {
        return body(deferrer, this)
    } finally {
        deferrer.done()
    }
}

inline fun <R> runDefers(body: Deferrer.() -> R): R {
    val deferrer = Deferrer()

    try {
        return body(deferrer)
    } finally {
        deferrer.done()
    }
}
