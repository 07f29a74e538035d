package com.privario.remotecheck.core.data

import io.reactivex.Completable

/**
 * Implemented by stores that hold persisted state which must be cleared.
 */
interface ResetStateDao {
    /**
     * Resets persisted state.
     *
     * @return a [Completable] that completes once the state is reset
     */
    fun reset(): Completable
}
