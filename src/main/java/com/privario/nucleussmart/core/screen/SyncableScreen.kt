/*
 * Drives a screen that works with a Spapi service and hands off to a configuration sync when
 * device state shifts. On attach the presenter connects, records the first pair of connector
 * usability flags and sets one-shot watchers. Three cases disconnect the service and push true
 * into a shared BehaviorSubject: every device unusable at attach, a later change in usability, or
 * any connector reporting SYNCING_CONFIGURATION. The view hears about a sync only while
 * startListenConfigSyncState is active, which also connects paired connectors and reports physical
 * presence tests.
 */
package com.privario.nucleussmart.core.screen

import androidx.annotation.CallSuper
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiClientConnectionState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

object SyncableScreen {

    /**
     * Callbacks the presenter runs on the handler's thread when a configuration sync is needed or
     * a paired connector waits on a physical presence test.
     */
    interface View<E : Error> : Screen.View<E> {
        fun onSyncingConfiguration()
        fun onPptRequired()
        override fun showError(e: E)
    }

    abstract class Error : Screen.Error()

    interface DefaultView : SyncableScreen.View<SyncableScreen.Error>

    /**
     * Injectable presenter for DefaultView that hands the injected connector to the base class,
     * with demo mode left false.
     */
    class DefaultPresenter @Inject constructor(override var serviceConnector: BaseSpapiService.Connector<BaseSpapiService>) :
        SyncableScreen.Presenter<DefaultView, BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>>(
            serviceConnector)

    abstract class Presenter<V : View<*>, S : BaseSpapiService, C : BaseSpapiService.Connector<S>>(private val connector: C,
                                                                                                   protected val isDemoMode: Boolean = false) : Screen.Presenter<V>(),
            BaseSpapiConnected<S, C> {

        /**
         * Holds the subscriptions made by startListenConfigSyncState and listenUsabilityState, and
         * is cleared on start, stop and detach.
         */
        private val disposables = CompositeDisposable()
        /**
         * Holds the watchers set up in attachView and is cleared only in detachView.
         */
        private val attachDisposables = CompositeDisposable()
        /**
         * Holds the latest decision on whether a sync is needed; a BehaviorSubject replays its
         * current value, so a later start call still sees a true pushed earlier.
         */
        private val configSyncState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
        /**
         * Baseline usability pair, null until attachView's snapshot or the first value seen by
         * listenUsabilityState fills it.
         */
        private var initialUsabilityState: BiPair<Boolean>? = null
        /**
         * Prevents a second disconnect: set after connecting and cleared by the first disconnect.
         */
        @Volatile
        private var serviceConnected = false

        private fun listenUsabilityState() {
            disposables += service.flatMapObservable { service: S ->
                service.connectors.mapToPair { it.usabilityState }.combineLatest()
            }
                    .observeOnMain()
                    .filter {
                        // Copies the field to a local so the null check and the comparison use a
                        // single read.
                        val initialUsabilityState = initialUsabilityState
                        if (initialUsabilityState == null) {
                            this.initialUsabilityState = it
                            return@filter false
                        }
                        // Passes only a change from the baseline: with a baseline of (true, true),
                        // a later (true, false) triggers syncing, while a repeat of the baseline
                        // is dropped.
                        return@filter initialUsabilityState != it
                    }
                    .firstOrError()
                    .subscribe(
                            { scheduleSyncing() },
                            { /* No-op */
                            }
                    )
        }

        /**
         * Disconnects first, so the service is already released when observers see true.
         */
        private fun scheduleSyncing() {
            tryDisconnectSpapi()
            configSyncState.onNext(true)
        }

        private fun tryDisconnectSpapi() {
            if (serviceConnected) {
                super.disconnectSpapi()
                serviceConnected = false
            }
        }

        override fun attachView(view: V) {
            super.attachView(view)
            // Connects through the base class rather than the override, then marks the connection
            // so tryDisconnectSpapi will undo it.
            super.connectSpapi()
            serviceConnected = true
            // Resets the decision on each attach, so a true left over from an earlier attach is
            // not replayed to the view.
            configSyncState.onNext(false)
            // Takes one usability snapshot as the baseline; if every flag is false, a sync is
            // requested at once.
            attachDisposables += (service.flatMap { service: S ->
                service.connectors.mapToPair { it.usabilityState }.combineLatest().firstOrError()
            }
                    .observeOnMain()
                    .doOnSuccess {
                        initialUsabilityState = it
                        // every device being unusable means a configuration sync is needed right away
                        if (it.all { usable -> !usable }) {
                            configSyncState.onNext(true)
                        }
                    }
                    .subscribe())
            listenUsabilityState()
            // Requests syncing the first time any connector reports SYNCING_CONFIGURATION; errors,
            // including a stream that ends without a match, are ignored.
            attachDisposables += service.flatMapObservable { service: S ->
                service.connectors.mapToPair { it.syncState }.combineLatest()
            }
                    .map { it.any { state -> state == SyncState.SYNCING_CONFIGURATION } }
                    .filter { it }
                    .firstOrError()
                    .observeOnMain()
                    .subscribe(
                            { scheduleSyncing() },
                            { /* ignored */ }
                    )
        }

        @CallSuper
        override fun connectSpapi() {
            super.connectSpapi()
        }

        /**
         * Clears all watchers before disconnecting, so none of them can call scheduleSyncing
         * during teardown.
         */
        override fun detachView() {
            disposables.clear()
            attachDisposables.clear()
            tryDisconnectSpapi()
            super.detachView()
        }

        @CallSuper
        override fun disconnectSpapi() {
            super.disconnectSpapi()
        }

        fun startListenConfigSyncState() {
            // Clearing also removes the usability watcher, so usability changes are not acted on
            // until stopListenConfigSyncState sets it up again.
            disposables.clear()
            disposables += configSyncState
                    .filter { it }
                    .observeOnMain()
                    .subscribe {
                        // Calls the view directly when already on the handler's thread and
                        // otherwise posts the call to that thread.
                        if (Thread.currentThread() == handler.getLooper().getThread()) {
                            ifViewAttached { view -> view.onSyncingConfiguration() }
                        } else {
                            handler.post { ifViewAttached { view -> view.onSyncingConfiguration() } }
                        }
                    }

            // Connects every paired connector and flags each one to stay connected even when
            // unverified.
            disposables += service.flatMapObservable { service: S ->
                Observable.fromIterable(service.connectors)
            }
                    .filter { connector -> connector.isPaired }
                    .doOnNext { connector -> connector.remainConnectedEvenWhenUnverified = true }
                    .flatMapCompletable { connector -> connector.connect() }
                    .subscribe()

            // Combines the connection states of the paired connectors and notifies the view once,
            // the first time any of them is CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED.
            disposables += service.flatMapObservable { service: S ->
                Observable.combineLatest(service.pairedConnectors.map { connector ->
                    connector.connectionStateWhenPaired
                }) { connectionStates ->
                    connectionStates.any { connectionState: Any? ->
                        connectionState == SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                    }
                }
            }.filter { pptRequired -> pptRequired }.firstOrError().observeOnMain().subscribe(
                    {
                        if (Thread.currentThread() == handler.getLooper().getThread()) {
                            ifViewAttached { view: V -> view.onPptRequired() }
                        } else {
                            handler.post { ifViewAttached { view: V -> view.onPptRequired() } }
                        }
                    },
                    {}
            )
        }

        /**
         * Stops the view notifications and connector watchers, then restarts the usability watcher
         * against the baseline already stored.
         */
        fun stopListenConfigSyncState() {
            disposables.clear()
            listenUsabilityState()
        }
    }
}
