/*
 * Publishes a connectivity state that is set by hand through a subject that starts as available
 * and replays the latest state to each new subscriber.
 */
package com.privario.sabretooth.util

import io.reactivex.subjects.BehaviorSubject

class VirtualNetworkConnectivity : NetworkConnectivity {

    private val virtualConnectionState = BehaviorSubject.createDefault<ConnectionState>(ConnectionState.ConnectionAvailable)

    override fun observeConnectivityChanges(): BehaviorSubject<ConnectionState> = virtualConnectionState

    var hasConnection: Boolean
        get() = virtualConnectionState.value!!.isConnected()
        @Synchronized
        set(value) {
            val state = ConnectionState.from(value)
            // A state equal to the current one is dropped, so repeated sets emit nothing.
            if (state != virtualConnectionState.value) {
                virtualConnectionState.onNext(state)
            }
        }
}
