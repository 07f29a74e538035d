/*
 * Builds the checklist shown before a remote-assist session starts, and gates the continue button
 * on it. The init block combines phone battery, connected sound processors and network state into
 * a list of GetStartedCheck items held in a BehaviorSubject. continueButtonEnabled is true only
 * while no listed check is critical. disableStreaming shows a progress dialog state, asks the
 * connector helper to stop streaming and waits a fixed delay. It then reports failure, or patches
 * only the DisablingStreaming entry through checkIfConnectorsAreStreaming. onCleared empties the
 * list and disposes the subscription.
 */
package com.privario.remoteassist.chat.viewmodel

import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider
import com.privario.remoteassist.chat.model.GetStartedCheck
import com.privario.remoteassist.chat.model.GetStartedCheck.PhoneBatteryState.PhoneBatteryStatus
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.model.TypedDialogState.Dismissed
import com.privario.remoteassist.chat.model.TypedDialogState.Shown
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.chat.usecase.RemoteAssistSessionConfigManager
import com.privario.remoteassist.chat.utils.getLowBatteryState
import com.privario.remoteassist.chat.utils.getSoundProcessorsConnectionState
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.BaseSpapiService.Connector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.getPercentage
import com.privario.sabretooth.model.isCharging
import com.privario.sabretooth.rx.distinctIsSyncedChanged
import com.privario.sabretooth.service.SpapiConnectorHelper
import com.privario.sabretooth.util.NetworkConnectivity
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst

class DefaultGetStartedViewModel(
    override val serviceConnector: Connector<BaseSpapiService>,
    networkConnectivity: NetworkConnectivity,
    phoneBatteryState: Observable<PhoneBatteryState>,
    private val configurationProvider: SessionConfigurationProvider,
    private val chatNavigation: RemoteAssistChatNavigation,
    private val connectorHelper: SpapiConnectorHelper,
    private val sessionConfigManager: RemoteAssistSessionConfigManager,
) : GetStartedViewModel(), BaseSpapiConnected<BaseSpapiService, Connector<BaseSpapiService>> {

    /**
     * Set by getPhoneBatteryState and never reset, so after one too-low reading the phone battery
     * check stays in the list even once the phone charges. The map runs before the combiner reads
     * the flag, so a first low reading shows at once.
     */
    private var hadTooLowPhoneBatteryState = false

    private val disposable = CompositeDisposable()
    /**
     * Starts Dismissed. onViewStarted sets Shown(false) to prompt the user, and disableStreaming
     * sets Shown(true) while streaming is being turned off.
     */
    private val disableStreamingDialogState = BehaviorSubject
        .createDefault<TypedDialogState<Boolean>>(Dismissed)
    /**
     * A processor does not replay, so only subscribers present when a failure happens receive it.
     */
    private val failedToAutoDisableStreamingPublisher = PublishProcessor.create<Boolean>()
    /**
     * Starts empty, so continueButtonEnabled first emits true, because all() on an empty list is
     * true.
     */
    private val checksSubject = BehaviorSubject.createDefault<List<GetStartedCheck>>(emptyList())
    override val checks: Observable<List<GetStartedCheck>> = checksSubject

    override val disableStreamingDialogStateObservable: Observable<TypedDialogState<Boolean>> =
        disableStreamingDialogState.distinctUntilChanged()

    override val failedToAutoDisableStreamingObservable: Observable<Boolean> =
        failedToAutoDisableStreamingPublisher.toObservable()

    /**
     * Used only by disableStreaming, so subject emissions from that coroutine happen on this
     * dispatcher.
     */
    @VisibleForTesting
    var dispatchers: CoroutineDispatcher = Dispatchers.IO

    init {
        val spapiConnectors = getSpapiConnectorsObservable()

        // combineLatest emits only after all three sources have emitted once, and the checks stay
        // empty until then. listOfNotNull drops checks whose condition fails and keeps this order.
        val checksSubscription = Observable.combineLatest(
            phoneBatteryState.map { getPhoneBatteryState(it) }.distinctUntilChanged(),
            spapiConnectors,
            networkConnectivity.observeConnectivityChanges(),
        ) { phoneBatteryState, spapiConnectors, networkConnectionState ->
            listOfNotNull(
                GetStartedCheck.DisablingStreaming.takeIf {
                    // Requires both streaming switched on and at least one synced connector.
                    connectorHelper.ashaStreamingIsOn && spapiConnectors.any { it.isSynced() }
                },
                GetStartedCheck.AvoidTakingCalls,
                GetStartedCheck.NoInternetConnection.takeIf { !networkConnectionState.isConnected() },
                phoneBatteryState.takeIf { hadTooLowPhoneBatteryState },
                getLowBatteryState(spapiConnectors),
                getSoundProcessorsConnectionState(spapiConnectors),
            )
        }.distinctUntilChanged().subscribe { checksSubject.onNext(it) }

        disposable += checksSubscription
    }

    private fun getHasEnoughPower(batteryState: PhoneBatteryState): Boolean {
        // Equal counts as enough: with a threshold of 20, a reading of 20 percent is
        // SUFFICIENTLY_CHARGED.
        return getPercentage(batteryState.batteryLevel) >= configurationProvider.phoneBatteryThreshold
    }

    private fun getLowBatteryState(spapiConnectors: SpapiConnectors) =
        getLowBatteryState(
            spapiConnectors,
            GetStartedCheck.SoundProcessorLowBattery.Unilateral,
            GetStartedCheck.SoundProcessorLowBattery.BilateralBoth,
        ) { GetStartedCheck.SoundProcessorLowBattery.BilateralOne(it) }

    private fun getPhoneBatteryState(batteryState: PhoneBatteryState): GetStartedCheck.PhoneBatteryState {
        val status = when {
            // Charging wins over level: a phone at 5 percent that is charging is CHARGING, and the
            // flag is not set.
            batteryState.batteryStatus.isCharging -> PhoneBatteryStatus.CHARGING
            getHasEnoughPower(batteryState) -> PhoneBatteryStatus.SUFFICIENTLY_CHARGED
            else -> {
                hadTooLowPhoneBatteryState = true
                PhoneBatteryStatus.TOO_LOW
            }
        }
        return GetStartedCheck.PhoneBatteryState(status)
    }

    private fun getSoundProcessorsConnectionState(spapiConnectors: SpapiConnectors) =
        getSoundProcessorsConnectionState(
            spapiConnectors,
            GetStartedCheck.SoundProcessorDisconnected.Unilateral,
            GetStartedCheck.SoundProcessorDisconnected.BilateralBoth,
        ) { GetStartedCheck.SoundProcessorDisconnected.BilateralOne(it) }

    // Re-emits the service's connectors whenever any connector's battery or sync state changes.
    private fun getSpapiConnectorsObservable(): Observable<SpapiConnectors> {
        // Each connector contributes its battery changes, cast to Any so they can merge with sync
        // changes. combineLatest waits until every connector has emitted, then yields the
        // connectors collection itself rather than the individual events.
        return spapiConnected(service).flatMapObservable { service ->
            service.connectors
                .map { connector ->
                    Observable.merge(
                        connector.battery
                            .distinctUntilChanged()
                            .cast(Any::class.java),
                        connector.syncState.distinctIsSyncedChanged(),
                    )
                }
                .let { Observable.combineLatest(it) { service.connectors } }
        }
    }

    private fun checkIfConnectorsAreStreaming() {
        viewModelScope.launch {
            // Takes only the first connectors value, then adds or removes DisablingStreaming and
            // leaves every other check as it is. The next combined emission from init replaces
            // this list anyway.
            val oldChecks = checksSubject.value ?: emptyList()
            val spapiConnectors = getSpapiConnectorsObservable().awaitFirst()

            val isStreaming =
                connectorHelper.ashaStreamingIsOn && spapiConnectors.any { it.isSynced() }
            if (!isStreaming && oldChecks.any { it == GetStartedCheck.DisablingStreaming }) {
                val newChecks = oldChecks.filter { it != GetStartedCheck.DisablingStreaming }
                checksSubject.onNext(newChecks)
            } else if (isStreaming && oldChecks.none { it == GetStartedCheck.DisablingStreaming }) {
                val newChecks = oldChecks.toMutableList()
                // Appended at the end, while the combined list from init puts it first.
                newChecks.add(GetStartedCheck.DisablingStreaming)
                checksSubject.onNext(newChecks)
            }
        }
    }

    private fun dismissDisableStreamingDialog() {
        disableStreamingDialogState.onNext(Dismissed)
    }

    @CallSuper
    override fun connectSpapi() = super.connectSpapi()

    override fun continuePressed() = chatNavigation.goToJoinCallScreen()

    override fun disableStreaming() {
        viewModelScope.launch(dispatchers) {
            // Shown(true) marks the dialog as in progress, while Shown(false) from onViewStarted
            // marks the prompt.
            disableStreamingDialogState.onNext(Shown(true))
            val disableStreamingSuccess = connectorHelper.disableStreaming()
            // Keeps the dialog visible for at least 500 ms after the helper returns, whatever the
            // result.
            delay(DISABLE_STREAMING_DELAY_MILLIS)
            dismissDisableStreamingDialog()
            if (!disableStreamingSuccess) {
                // On failure the checks are not re-evaluated, so DisablingStreaming stays listed.
                failedToAutoDisableStreamingPublisher.onNext(true)
            } else {
                checkIfConnectorsAreStreaming()
            }
        }
    }

    @CallSuper
    override fun disconnectSpapi() = super.disconnectSpapi()

    override val service get() = super.service

    /**
     * An empty list counts as enabled, which is the case before the first combined emission and
     * after onCleared.
     */
    override val continueButtonEnabled =
        checks.map { it.all { check -> !check.isCritical } }

    override fun onCleared() {
        super.onCleared()
        // Observers of checks get an empty list before the combined subscription is disposed.
        checksSubject.onNext(emptyList())
        disposable.dispose()
    }

    override fun onIgnoreDisablingStreaming() {
        dismissDisableStreamingDialog()
        // Both steps run synchronously, with no streaming call to the connector helper.
        sessionConfigManager.doNotCheckForStreaming()
    }

    override fun onNavigateBack() = chatNavigation.onNavigateBack()

    override fun onViewStarted() {
        checkIfConnectorsAreStreaming()

        // Unlike the DisablingStreaming check, this prompt needs no synced connector, only
        // streaming on and a session config that allows the check.
        if (connectorHelper.ashaStreamingIsOn && sessionConfigManager.sessionConfig.canCheckForStreaming) {
            disableStreamingDialogState.onNext(Shown(false))
        }
    }

    companion object {
        /**
         * The delay disableStreaming waits between the helper's result and dismissing the dialog.
         */
        @VisibleForTesting
        const val DISABLE_STREAMING_DELAY_MILLIS = 500L
    }
}
