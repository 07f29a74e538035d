/*
 * Shows the left and right streaming state and the system sounds status on a settings screen, and
 * sends each tap to the matching settings page. When started with mode set to true, the presenter
 * connects to the service and then subscribes to two streams. One stream reads the per-side
 * AshaState again each time a usable connector's sync state changes. The other pairs the flag
 * saying whether system sounds must be disabled with the current list of system sounds. Both
 * streams do their work on the computation scheduler and call the view on the main thread. Their
 * subscriptions share one CompositeDisposable, which stop clears.
 */
package com.privario.nucleussmart.settings.screen

import androidx.annotation.CallSuper
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.AshaState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.getCurrentAshaState
import com.privario.sabretooth.util.observeSystemSoundsDisableRequired
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.SystemSound
import com.privario.spapi.SpapiManager
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object SettingsAudioStreaming {

    interface View : Screen.View<Error> {

        /**
         * Called when both sides have a state and the two states differ.
         */
        fun onAshaStateChanged(state: BiPair<AshaState>)

        /**
         * Called when both sides share one state, or with Unknown when neither side has one.
         */
        fun onAshaStateChangedBoth(state: AshaState)

        /**
         * Called when only one side has a state; locus says which side.
         */
        fun onAshaStateChanged(state: AshaState, locus: Locus)

        fun onSystemSoundsEnabled(enabled: Boolean,
                                  systemSounds: List<SystemSound>)

        fun onShowAccessibilitySettings()

        fun onShowSoundSettings()

        fun onShowBluetoothSettings()

        fun onShowAudioStreamingSetup()

        fun onShowIncompatibleLearnMore(url: String)
    }

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
            private val appConfiguration: ApplicationConfiguration,
            private val spapiManager: SpapiManager,
            private val osSettingsStateObservable: OsSettingsStateObservable,
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>)
        : Screen.Presenter<View>(),
            BaseSpapiConnected<BaseSpapiService,
                BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Holds the subscriptions from both observers and from every state click. Only stop()
         * clears it, and only while mode is true.
         */
        private val disposables = CompositeDisposable()

        // Emits whenever the sync state of any usable connector changes
        private fun createSyncStateTrigger(): Observable<Unit> = service
                .flatMapObservable { service ->
                    Observable.combineLatest(
                            service.usableConnectors.map { it.syncState }
                    ) { Unit }
                }

        /**
         * Each read builds a new lookup. Each sync trigger and each click therefore sees the state
         * as it is at that moment.
         */
        private val currentState: Single<BiPair.Nullable<AshaState>>
            get() = service.getCurrentAshaState(osSettingsStateObservable, spapiManager)

        private fun observeStreamingState() {
            // combineLatest emits only after every connector's syncState has emitted at least
            // once, then again on every later change. With no usable connectors it completes
            // without emitting, so the view gets no state.
            disposables += createSyncStateTrigger()
                    .flatMapSingle { currentState }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { state ->
                        when {
                            // When no side has a state, the view is told both sides are Unknown.
                            state.isEmpty() -> applyView { it.onAshaStateChangedBoth(AshaState.StreamingState.Unknown) }
                            // Example: left Active and right NotSetUp gives one call carrying the
                            // pair.
                            state.isBothSet() && state.left != state.right -> applyView { it.onAshaStateChanged(state.toNotNullable()) }
                            // Both sides equal, for example both Inactive, gives one call with
                            // that shared state.
                            state.left == state.right -> applyView { it.onAshaStateChangedBoth(state.first()) }
                            else -> {
                                applyView {
                                    // Here exactly one side has a state: LEFT if the left side is
                                    // set, otherwise the elvis operator falls back to RIGHT.
                                    val locus = when {
                                                    state.left != null -> Locus.LEFT
                                                    else -> null
                                                } ?: Locus.RIGHT
                                    // getOnly() yields the single side that is set, so the !!
                                    // relies on the branch above.
                                    it.onAshaStateChanged(state.getOnly()!!, locus)
                                }
                            }
                        }
                    }
        }

        private fun observeSystemSoundsState() {
            // Each time disableRequired emits, only the first current value of the system sounds
            // list is taken before the two are paired.
            disposables += service.observeSystemSoundsDisableRequired(osSettingsStateObservable, spapiManager)
                    .flatMapSingle { disableRequired ->
                        osSettingsStateObservable
                                .observeSystemSoundsEnabled()
                                .firstOrError()
                                .map { systemSounds -> disableRequired to systemSounds }
                    }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { (disableRequired, systemSounds) ->
                        applyView { it.onSystemSoundsEnabled(disableRequired, systemSounds) }
                    }
        }

        override fun spapiConnected(completable: Completable): Completable {
            return super.spapiConnected(completable)
        }

        override fun <T : Any> spapiConnected(single: Single<T>): Single<T> {
            return super.spapiConnected(single)
        }

        override fun <T : Any> spapiConnected(maybe: Maybe<T>): Maybe<T> {
            return super.spapiConnected(maybe)
        }

        override fun <T : Any> spapiConnected(observable: Observable<T>): Observable<T> {
            return super.spapiConnected(observable)
        }

        @CallSuper
        override fun connectSpapi() {
            super.connectSpapi()
        }

        @CallSuper
        override fun disconnectSpapi() {
            super.disconnectSpapi()
        }

        override val service: Single<BaseSpapiService>
            get() = super.service

        /**
         * Reads one snapshot of the state and picks the tapped side with states[locus]. The
         * resulting view call is made on the main thread.
         */
        fun processAshaStateClick(locus: Locus) {
            disposables += currentState
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { states ->
                        when (states[locus]) {
                            // Active, Inactive and BondedAndNotSetUp all open the Bluetooth
                            // settings.
                            AshaState.StreamingState.Active,
                            AshaState.StreamingState.Inactive,
                            AshaState.StreamingState.BondedAndNotSetUp -> {
                                applyView { it.onShowBluetoothSettings() }
                            }
                            AshaState.StreamingState.NotSetUp -> {
                                applyView { it.onShowAudioStreamingSetup() }
                            }
                            AshaState.StreamingState.NotStreamingToSp -> {
                                applyView { it.onShowSoundSettings() }
                            }
                            is AshaState.Incompatible -> {
                                // The learn-more link comes from the app configuration, not from
                                // the state itself.
                                applyView { it.onShowIncompatibleLearnMore(appConfiguration.urls.compatibility) }
                            }
                            // SpDisconnected, Unknown, or no state for that side leaves the view
                            // unchanged.
                            AshaState.StreamingState.SpDisconnected,
                            AshaState.StreamingState.Unknown,
                            null -> {
                            }
                        }
                    }
                    .subscribe()
        }

        fun processSystemSoundsClick() {
            applyView { it.onShowSoundSettings() }
        }

        /**
         * Defaults to false, so start() and stop() do nothing until setMode(true) is called. Keep
         * the value the same between start and stop, or the cleanup in stop() will not match the
         * setup in start().
         */
        private var mode = false
        fun setMode(connected: Boolean) {
            mode = connected
        }

        override fun start() {
            if (mode) {
                // The connection is opened before either stream subscribes to the service.
                connectSpapi()
                observeSystemSoundsState()
                observeStreamingState()
            }
        }

        override fun stop() {
            if (mode) {
                // clear() disposes the current subscriptions but keeps the container usable, so a
                // later start() can add new ones.
                disposables.clear()
                disconnectSpapi()
            }
        }
    }
}
