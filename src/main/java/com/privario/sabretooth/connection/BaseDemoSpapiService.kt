/*
 * Demo SPAPI service that builds its connector set and, on construction, restores each connector's
 * state and then connects it if paired. The nested connector gates connect() on a cached
 * Completable that finishes once every connector of the service has a settled sync state.
 * serviceReference blocks on that gate and then returns the service directly. Data logging and
 * device reconnection do nothing here.
 */
package com.privario.sabretooth.connection

import com.privario.atlas.Atlas
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.SplitStateListener
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.SpapiConnectorAnalyticsLogger
import com.privario.spapi.SpapiManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class BaseDemoSpapiService(
    processorDao: ProcessorDao,
    atlas: Atlas,
    pairingDao: PairingDao,
    spapiManager: SpapiManager,
    atlasConfigurationManager: AtlasConfigurationManager,
    spapiConnectorAnalyticsLogger: SpapiConnectorAnalyticsLogger,
    splitStateListener: SplitStateListener
) : BaseSpapiService {

    final override val connectors: SpapiConnectors = SpapiConnectors(
        splitStateListener,
        atlas,
        spapiManager,
        pairingDao,
        processorDao,
        spapiConnectorAnalyticsLogger,
        atlasConfigurationManager
    )

    private val disposables = CompositeDisposable()

    /**
     * Kotlin runs initialisers in declaration order, so connectors and disposables are already set
     * when this runs; andThen makes connectIfPaired start only after restoreState completes.
     */
    init {
        connectors.forEach { connector ->
            disposables += connector
                .restoreState()
                .andThen(connector.connectIfPaired())
                .subscribe()
        }
    }

    override fun dataLogging(enable: Boolean) = Unit
    override fun reconnectSpapiDevices() = Unit

    open class BaseDemoSpapiConnector<S : BaseSpapiService>(
        protected val spapiService: S
    ) : BaseSpapiService.Connector<S> {

        @Volatile
        private var initialised = false
        private val disposables = CompositeDisposable()
        private val initializer: Completable

        init {
            // Completes once every connector has reached a settled sync state
            initializer = Single.merge(spapiService.connectors.map { connector ->
                connector.syncState
                    .filter { state ->
                        (!connector.isPaired && (state == SyncState.OUT_OF_SYNC_WITH_REMOTE))
                            || state.isSynced
                    }
                    .firstOrError()
            })
                .toList()
                .ignoreElement()
                .doOnComplete {
                    // firstOrError errors if a syncState stream ends without a matching state; the
                    // merged Completable then fails, and connect() rethrows that error from
                    // blockingAwait.
                    initialised = true
                }
                .cache()

            // Subscribing here starts the wait right away; cache() lets later connect() calls
            // share this one run instead of subscribing to every syncState again.
            disposables += initializer.subscribeOn(Schedulers.computation()).subscribe()
        }

        override val service: Single<S>
            get() = Single.just(spapiService)

        /**
         * Blocks the calling thread until the initializer completes; disconnect() does nothing, so
         * the pair only serves as that wait.
         */
        override val serviceReference: S
            get() {
                connect()
                disconnect()
                return spapiService
            }

        override fun connect() {
            // Once the cached Completable has completed, this returns at once; before that it
            // blocks the calling thread.
            initializer.blockingAwait()
        }

        override fun disconnect() = Unit

        /**
         * serviceReference, and so the blocking wait, is evaluated on the calling thread while
         * this chain is built; only subscription to the reset Completable waits one second on the
         * io scheduler.
         */
        fun resetConnectors() {
            disposables.clear()
            Completable.complete()
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .andThen(serviceReference.connectors.reset())
                .subscribe()
        }
    }
}
