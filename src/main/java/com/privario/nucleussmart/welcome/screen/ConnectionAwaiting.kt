/*
 * Keeps a waiting screen up until the service connection allows a choice, then tells the view
 * either to show the splash or that it is ready. Attaching the view starts a cached three-second
 * delay. start() then adds two subscriptions to one CompositeDisposable. The first shows the
 * splash when an obsolete Atlas configuration arrives. The second waits for the delay and then
 * turns the connectors' combined sync, usability and pairing states into a view action. attachView
 * must run before start(), because start() reads the lateinit delay.
 */
package com.privario.nucleussmart.welcome.screen

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

public object ConnectionAwaiting {

    public interface View : Screen.View<Error> {

        fun onReady()

        fun onShowSplash()

        override fun showError(e: Error) {
            super.showError(e)
        }
    }

    sealed class Error : Screen.Error()

    public class Presenter @Inject constructor(
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            private val atlasConfigurationManager: AtlasConfigurationManager
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Assigned only in attachView; reading it in start() before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var minVisibilityCompletable: Completable

        override fun attachView(view: View) {
            super.attachView(view)

            // cache() shares one timer between this subscription and the one in start(). If
            // start() runs one second after attach, it waits only about two more seconds.
            minVisibilityCompletable = Completable.complete()
                    .delay(3, TimeUnit.SECONDS)
                    .cache()

            // Subscribe right away so the minimum visibility delay starts counting
            minVisibilityCompletable.subscribe()
        }


        private val disposables = CompositeDisposable()

        override fun start() {
            super.start()

            // Show the splash screen once the Atlas configuration is reported obsolete
            disposables += atlasConfigurationManager.atlasConfigObservable
                    .filter { it.isObsolete }
                    .observeOnMain()
                    .subscribe {
                        applyView { onShowSplash() }
                    }

            // After the minimum visibility delay, pick splash or ready from pairing, usability and sync state
            disposables += minVisibilityCompletable
                    .andThen(
                            service.flatMapObservable { service ->
                                Observable.combineLatest(
                                        service.connectors.mapToPair { it.syncState }.combineLatest().map { syncStates -> syncStates.all { it.isSynced || it == SyncState.OUT_OF_SYNC_WITH_REMOTE } },
                                        service.connectors.mapToPair { it.usabilityState }.combineLatest().map { usabilityStates -> usabilityStates.any { it } },
                                        service.connectors.mapToPair { it.pairingState }.combineLatest().map { pairingStates -> pairingStates.any { it } },
                                        { synced, isStimulable, isPaired ->
                                            when {
                                                // Not being paired outranks everything else: synced
                                                // and usable but unpaired still gives the splash.
                                                !isPaired -> { -> applyView { onShowSplash() } }
                                                // Here "synced" also counts OUT_OF_SYNC_WITH_REMOTE
                                                // as synced. A paired connector that is unusable or
                                                // unsynced gets a no-op, so the view stays unchanged
                                                // until a later combination emits.
                                                isStimulable && synced -> { -> applyView { onReady() } }
                                                else -> { -> }
                                            }
                                        })
                            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { it.invoke() }
        }

        override fun stop() {
            // clear() rather than dispose() keeps the container open, so a later start() can add
            // new subscriptions to it.
            disposables.clear()
            super.stop()
        }
    }
}
