package com.privario.sabretooth.util

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Interface which defines methods to check and monitor the device's connectivity state.
 */
interface NetworkConnectivity {

    /**
     * Observable for monitoring network connectivity changes.
     */
    fun observeConnectivityChanges(): Observable<ConnectionState>

    /**
     * Retrieves the current state of device connectivity.
     */
    val connectivityState: Single<ConnectionState>
        get() = observeConnectivityChanges().firstOrError()
}
