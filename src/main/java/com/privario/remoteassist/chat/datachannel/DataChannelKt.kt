@file:JvmName("DataChannelKt")

package com.privario.remoteassist.chat.datachannel

import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Represents the connection state with the Clinical Backend in the Data Channel.
 * Emits [ConnectionState.Connected] once another peer is ready and
 * [ConnectionState.Disconnected] when the channel is not connected.
 */
val DataChannel.connectedWithServerObservable: Observable<ConnectionState>
    get() {
        // Message states map to nothing, so they neither emit nor change the last connection
        // state; every non-ready state collapses to Disconnected, and distinctUntilChanged drops
        // repeats, e.g. Reconnecting then ScheduledReconnect emits Disconnected once.
        return stateObservable
            // switchMapMaybe to skip message related states
            .switchMapMaybe { state ->
                when (state) {
                    is State.MessageDropped,
                    is State.MessageQueued -> Maybe.empty()
                    is State.Created,
                    is State.Closed,
                    is State.Failure,
                    is State.OtherPeerIsDone,
                    is State.Reconnecting,
                    is State.ScheduledReconnect -> Maybe.just(ConnectionState.Disconnected)
                    is State.OtherPeerReady -> Maybe.just(ConnectionState.connectedWithAtlas(state.connectionId))
                }
            }.distinctUntilChanged()
    }
