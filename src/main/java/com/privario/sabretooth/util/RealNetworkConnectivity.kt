/*
 * Publishes the device's internet connectivity as a shared RxJava stream of ConnectionState. A
 * platform network callback turns each matching network gain or loss into a tick, and each tick
 * starts a fresh check: lost when no network has the internet capability, otherwise a reachability
 * probe through Atlas. Subscribers share one stream.
 */
package com.privario.sabretooth.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.privario.atlas.Atlas
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The real implementation of [NetworkConnectivity] that uses [ConnectivityManager] and [Atlas]
 * to emit the connectivity state.
 * @property context A context reference to an activity or application.
 */
class RealNetworkConnectivity(private val context: Context, private val atlas: Atlas) : NetworkConnectivity {

    /**
     * Callbacks fire only for networks on one of these transports that also have the internet
     * capability.
     */
    private val networkRequest = NetworkRequest.Builder().apply {
        addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }.build()

    /**
     * The stream is built on first subscription, and late subscribers get the latest state; after
     * the last unsubscribes, the callback is unregistered and the next subscriber builds the
     * stream again.
     */
    private val connectionStateObservable: Observable<ConnectionState> =
            Observable.defer { createConnectionStateObservable() }
                    .replay(1)
                    .refCount()

    private fun ConnectivityManager.getHasInternetNetwork() =
            allNetworks.firstOrNull {
                getNetworkCapabilities(it)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            }

    /**
     * A network with the internet capability must exist before probing; otherwise ConnectionLost
     * is emitted without calling Atlas.
     */
    private fun ConnectivityManager.checkForActiveConnection() = if (getHasInternetNetwork() != null) {
        connectionStateProbe()
    } else {
        Observable.just(ConnectionState.ConnectionLost)
    }

    private fun RealNetworkConnectivity.createConnectionStateObservable(): Observable<ConnectionState> {
        val cm = context.connectivityManager ?: return Observable.just(ConnectionState.ConnectionLost)

        val lateinitNetworkCallback = object : ConnectivityManager.NetworkCallback() {
            lateinit var emitter: ObservableEmitter<Unit>

            override fun onAvailable(network: Network) {
                emitter.onNext(Unit)
            }

            override fun onLost(network: Network) {
                emitter.onNext(Unit)
            }
        }

        // Emit once up front so the current state is checked right away.
        return Observable.create<Unit> { emitter ->
            emitter.onNext(Unit)
            // The emitter is assigned before registering so any callback finds it already set.
            lateinitNetworkCallback.emitter = emitter
            cm.registerNetworkCallback(networkRequest, lateinitNetworkCallback)
            emitter.setCancellable {
                cm.unregisterNetworkCallback(lateinitNetworkCallback)
            }
        }.switchMap { cm.checkForActiveConnection() }
                .distinctUntilChanged()
    }

    /**
     * Probe is an observable that will check if we're actually connected to the internet.
     */
    private fun connectionStateProbe(): Observable<ConnectionState> {
        // When unreachable, this emits ConnectionLost at once, then probes again after 10 seconds,
        // repeating until a probe yields ConnectionAvailable.
        return atlas.isReachable().flatMapObservable { isReachable ->
            if (isReachable) Observable.just(ConnectionState.ConnectionAvailable)
            else connectionStateProbe()
                    // Wait a bit before we retry
                    .delaySubscription(10, TimeUnit.SECONDS)
                    .startWith(ConnectionState.ConnectionLost)
        }.subscribeOn(Schedulers.io())
    }

    override fun observeConnectivityChanges(): Observable<ConnectionState> {
        return connectionStateObservable
    }
}
