/*
 * Waits until every processor locus reaches SYNCED and reports progress and timeouts to an
 * attached View. On start, the Presenter subscribes to the combined connection states of loci and
 * sorts each emission into one of three cases: ready, connecting or syncing. The connecting and
 * syncing cases each start a one-shot timeout timer. Each new emission clears the pending timer
 * first, so only the timer for the latest state can fire. loci must be set before start, and stop
 * disposes both the state subscription and any pending timer.
 */
package com.privario.remotecheck.core.screen

import com.privario.remotecheck.core.model.ProcessorConnectionState
import com.privario.remotecheck.core.utils.observeConnectionState
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object ConnectingProcessors {
    interface View : Screen.View<Error> {
        fun onConnecting(locus: Locus)
        fun onSyncing()
        fun onProcessorsReady()
        fun onConnectionTimeout(locus: Locus)
        fun onSyncTimeout()
    }

    class Presenter @Inject constructor(override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>) :
        Screen.Presenter<View>(),
        BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Must be assigned before start, because reading an unassigned lateinit property throws
         * UninitializedPropertyAccessException.
         */
        lateinit var loci: List<Locus>

        private val disposables = CompositeDisposable()
        /**
         * Holds at most the timer started by the latest emission, since each emission and stop
         * clear it.
         */
        private val timeoutDisposables = CompositeDisposable()

        override fun start() {
            disposables += observeConnectionState(loci)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { connectionStates ->
                        timeoutDisposables.clear()
                        // The states keep the order of connectionStates, so an index found here
                        // also picks the matching locus.
                        val states = connectionStates.map { it.state }
                        if (states.all { it == ProcessorConnectionState.SYNCED }) {
                            // View callbacks run on the handler's looper thread: they are called
                            // directly when already on it, and posted otherwise.
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onProcessorsReady() }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onProcessorsReady() }
                                }
                            }
                        } else if (!states.all { it == ProcessorConnectionState.SYNCING || it == ProcessorConnectionState.SYNCED }) {
                            // Reached when some state is neither SYNCING nor SYNCED, and picks the
                            // first DISCONNECTED entry. For example, [SYNCED, DISCONNECTED,
                            // DISCONNECTED] gives index 1, which is the second locus.
                            val locus: Locus = connectionStates[states.indexOf(ProcessorConnectionState.DISCONNECTED)].locus
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onConnecting(locus) }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onConnecting(locus) }
                                }
                            }
                            // If no newer emission arrives within 10 seconds, onConnectionTimeout
                            // fires for this locus.
                            waitForConnection(locus)
                        } else {
                            // Every state here is SYNCING or SYNCED, and at least one is SYNCING.
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onSyncing() }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onSyncing() }
                                }
                            }
                            waitForSync()
                        }
                    }
        }

        private fun waitForConnection(locus: Locus) {
            // Observable.timer emits on RxJava's computation scheduler by default, so this
            // callback usually takes the posted path.
            timeoutDisposables += Observable.timer(10, TimeUnit.SECONDS).subscribe {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onConnectionTimeout(locus) }
                } else {
                    handler.post {
                        ifViewAttached { it.onConnectionTimeout(locus) }
                    }
                }
            }
        }

        private fun waitForSync() {
            timeoutDisposables += Observable.timer(20, TimeUnit.SECONDS).subscribe {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onSyncTimeout() }
                } else {
                    handler.post {
                        ifViewAttached { it.onSyncTimeout() }
                    }
                }
            }
        }

        override fun stop() {
            // clear disposes the subscriptions but leaves both composites usable, so start can
            // subscribe again later.
            disposables.clear()
            timeoutDisposables.clear()
        }
    }

    sealed class Error : Screen.Error()
}
