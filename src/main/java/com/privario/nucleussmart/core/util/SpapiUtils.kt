/*
 * Derives streaming facts from a service's paired connectors: streamingState merges each
 * connector's client streaming state into one Flowable, countWhere counts states matching a
 * predicate, and the public properties turn those counts into totals or booleans.
 */
package com.privario.nucleussmart.core.util

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.spapi.SpapiClient
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** True if streaming is set up and enabled on at least one paired connector. */
val BaseSpapiService.isStreamingEnabled: Single<Boolean>
    get() =
        countStreamingEnabled.map { it > 0 }


/**
 * Zero when no connectors are paired; states [enabled, not set up, enabled] give 2.
 */
val BaseSpapiService.countStreamingEnabled: Single<Int> get() =
    streamingState()
            .countWhere {
                it == SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_ENABLED
            }


/**
 * True when at least one paired connector is not set up; no connectors gives false.
 */
val BaseSpapiService.canEnableStreaming: Single<Boolean> get() =
    streamingState()
            .countWhere {
                it == SpapiClient.StreamingState.STREAMING_STATE_NOT_SET_UP
            }
            .map { it > 0 }


/**
 * count() yields a Long, narrowed to Int here.
 */
private inline fun <T> Flowable<T>.countWhere(crossinline predicate: (T) -> Boolean): Single<Int> =
    filter { predicate(it) }.count().map { it.toInt() }


/**
 * Each connector's Single runs on the io scheduler; merged states arrive in completion order, and
 * any error fails the whole stream.
 */
private fun BaseSpapiService.streamingState(): Flowable<SpapiClient.StreamingState> {
    return pairedConnectors.map { serviceConnector ->
        serviceConnector.client
                .flatMap { it.streamingState }
                .subscribeOn(Schedulers.io())
    }.let {
        Single.merge(it)
    }
}


val Single<BaseSpapiService>.usableConnectors: Observable<SpapiConnector>
    get() = flatMapObservable { Observable.fromIterable(it.usableConnectors) }
