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
    fun getService(): Single<S> = serviceConnector.getService()

    /**
     * Same as [spapiConnected], using [serviceConnector].
     */
    fun Completable.spapiConnected(): Completable = spapiConnected(serviceConnector)

    /**
     * Same as [spapiConnected], using [serviceConnector].
     */
    fun <T : Any> Observable<T>.spapiConnected(): Observable<T> = spapiConnected(serviceConnector)

    /**
     * Same as [spapiConnected], using [serviceConnector].
     */
    fun <T : Any> Single<T>.spapiConnected(): Single<T> = spapiConnected(serviceConnector)

    /**
     * Same as [spapiConnected], using [serviceConnector].
     */
    fun <T : Any> Maybe<T>.spapiConnected(): Maybe<T> = spapiConnected(serviceConnector)
}
