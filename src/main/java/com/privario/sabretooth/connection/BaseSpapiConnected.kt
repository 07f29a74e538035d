package com.privario.sabretooth.connection

import androidx.annotation.CallSuper

import com.privario.sabretooth.rx.spapiConnected

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A base interface for connecting to an SPAPI service through a [BaseSpapiService.Connector].
 */
interface BaseSpapiConnected<S : BaseSpapiService, out C : BaseSpapiService.Connector<S>> {

    /**
     * The [BaseSpapiService.Connector] to use.
     */
    val serviceConnector: C

    /**
     * Call this when connecting to the SPAPI service. This will call [BaseSpapiService.Connector.connect].
     */
    @CallSuper
    fun connectSpapi() = serviceConnector.connect()

    /**
     * Call this when disconnecting from the SPAPI service (i.e. this is no longer needing to interact with the
     * SPAPI service). This will call [BaseSpapiService.Connector.disconnect].
     */
    @CallSuper
    fun disconnectSpapi() = serviceConnector.disconnect()

    /**
     * Returns an [Single] that emits the SPAPI service the [BaseSpapiService.Connector] will use when it
     * connects.
     */
    val service: Single<S> get() = serviceConnector.service

    /**
     * Same as [spapiConnected], using [serviceConnector].
     */
    fun spapiConnected(completable: Completable): Completable = completable.spapiConnected(serviceConnector)

    /**
     * Same as [spapiConnected], using [serviceConnector].
     */
    fun <T : Any> spapiConnected(observable: Observable<T>): Observable<T> = observable.spapiConnected(serviceConnector)

    /**
     * Same as [spapiConnected], using [serviceConnector].
     */
    fun <T : Any> spapiConnected(single: Single<T>): Single<T> = single.spapiConnected(serviceConnector)

    /**
     * Same as [spapiConnected], using [serviceConnector].
     */
    fun <T : Any> spapiConnected(maybe: Maybe<T>): Maybe<T> = maybe.spapiConnected(serviceConnector)
}
