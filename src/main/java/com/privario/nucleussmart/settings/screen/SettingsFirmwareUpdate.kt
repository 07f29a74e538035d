/*
 * Drives a firmware update settings screen from reactive device state and pushes the result to the
 * view on the main thread. Presenter subscribes to the service once it is available and merges BLE
 * availability with per-locus sync, bundle and transfer states. It turns each snapshot into a list
 * of view-update lambdas, using the one-processor rules or the two-processor rules depending on
 * laterality. A second subscription turns transfer progress and time estimates into progress-bar
 * updates. Subscriptions exist only while the presenter is started in connected mode, so setMode
 * has to be called before start.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.nucleussmart.settings.util.AnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.isSynced
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.distinctTypeChanged
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiServiceState
import com.privario.wfu.FirmwareUpdateManager
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.screen.WfuSpapiConnectedPresenter
import com.privario.wfu.util.getUpdatingLoci
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Groups the view contract, error type, internal state snapshots and presenter for this screen.
 */
object SettingsFirmwareUpdate {

    /**
     * Callbacks are split into one-processor forms with no locus or a single locus, and
     * two-processor forms that either name the locus concerned or end in Both.
     */
    interface View : Screen.View<Error> {

        fun onFirmwareUpdateAvailable()
        fun onFirmwareUpdateNotAvailable()
        fun onSetGiveConsentSummary()
        fun onProcessorDisconnected(isBleOn: Boolean)

        /**
         * isUnilateral defaults to true; processBilateral passes false, while processUnilateral
         * relies on the default.
         */
        fun onChangeProgressVisibility(locus: Locus, visible: Boolean, isUnilateral: Boolean = true)
        fun onGiveConsentVisibilityChanged(visible: Boolean)
        fun onLearnMore()
        fun onLearnMoreVisibilityChanged(visible: Boolean)
        fun onPreparingUpdateVisibilityChanged(visible: Boolean)
        fun onFirmwareEstimatedTimeChanged(locus: Locus, estimatedTimeLeft: Long)
        fun onFirmwareEstimatedTimeCalculating(locus: Locus)
        fun onFirmwareProgressStateChanged(locus: Locus, progress: Float)
        fun onWaitingForReboot(locus: Locus)

        fun onShowPreparationSummary(locus: Locus)

        fun onShowPreparationSummary()
        fun onHidePreparationSummary()
        fun onUpgradeAborted(locus: Locus)
        fun onWaitingForReboot()

        fun onFirmwareUpdateAvailable(locus: Locus)
        fun onFirmwareUpdateNotAvailable(locus: Locus)
        fun onFirmwareUpdateAvailableBoth()
        fun onFirmwareUpdateNotAvailableBoth()
        fun onSetGiveConsentSummaryBoth()
        fun onShowPreparationSummaryBoth()
        fun onWaitingForRebootBoth()
        fun onProcessorsDisconnectedBoth(isBleOn: Boolean)
    }

    /**
     * Has no subclasses here, so the presenter never reports a screen error of its own.
     */
    sealed class Error : Screen.Error()

    /**
     * Snapshot of one locus used only for progress reporting, combined from three independent
     * streams.
     */
    private data class FirmwareUpdateState(
        val syncState: SyncState,
        val bundleState: WfuBundleFsm.State,
        val transferState: WfuTransferManager.State,
    )

    /**
     * Snapshot of both loci plus BLE availability; it is destructured in that order inside
     * startInternal, so the field order must match the combineLatest arguments.
     */
    private data class CombinedState(
        val isBleOn: Boolean,
        val syncState: BiPair<SyncState>,
        val bundleState: BiPair<WfuBundleFsm.State>,
        val transferState: BiPair<WfuTransferManager.State>,
    )

    class Presenter
    @Inject
    constructor(
        private val spapiManager: SpapiManager,
        override val serviceConnector: BaseSpapiService.Connector<WfuSpapiService>,
        private val analyticsLogger: AnalyticsLogger,
    ) : WfuSpapiConnectedPresenter<View>() {
        // Set through setMode and checked by start and stop; false means the presenter subscribes
        // to nothing.
        private var modeConnected: Boolean = false

        // Emits a new snapshot whenever any of the three sources emits, but only after each has
        // emitted at least once.
        private fun WfuSpapiService.getFirmwareUpdateState(locus: Locus): Observable<FirmwareUpdateState> {
            return Observable.combineLatest(
                connectors[locus].syncState,
                firmwareUpdateManager.bundleState[locus],
                firmwareUpdateManager.transferState[locus],
                ::FirmwareUpdateState,
            )
        }

        // Builds progress-bar actions only for loci that are synced and whose bundle is
        // ReadyToUpdate; other loci get no progress actions at all, so their last shown values
        // stay as they are.
        private fun getProgressUpdates(
            wfuManager: FirmwareUpdateManager,
            state: BiPair<FirmwareUpdateState>,
        ): List<() -> Unit> {
            val actions = mutableListOf<() -> Unit>()
            for (locus in Locus.values) {
                val isUpdateAvailable = state[locus].bundleState is WfuBundleFsm.State.ReadyToUpdate
                val isSynced = state[locus].syncState.isSynced()
                val isAborted = state[locus].transferState is WfuTransferManager.State.Aborted

                if (isUpdateAvailable && isSynced) {
                    // force progress to zero if aborted
                    val progress = (wfuManager.getProgress(locus) ?.takeUnless { it.isNaN() || isAborted } ?: 0f)

                    // A null estimate means no time can be given yet and selects the calculating
                    // callback below.
                    val timeLeftMs = wfuManager.getEstimatedTimeLeft(locus)

                    actions += {
                        applyView {
                            onFirmwareProgressStateChanged(locus, progress)
                        }
                    }
                    // Abort takes priority over the time estimate, so an aborted locus shows no
                    // remaining time even when an estimate exists.
                    val nextAction: () -> Unit = when {
                        isAborted -> {
                            {
                                applyView {
                                    onUpgradeAborted(locus)
                                }
                            }
                        }

                        timeLeftMs == null -> {
                            {
                                applyView {
                                    onFirmwareEstimatedTimeCalculating(locus)
                                }
                            }
                        }

                        else -> {
                            {
                                applyView {
                                    onFirmwareEstimatedTimeChanged(locus, timeLeftMs)
                                }
                            }
                        }
                    }
                    actions += nextAction
                }
            }
            return actions
        }

        // Handles the two-processor case: each per-locus flag is ANDed with that locus's sync
        // state, one main status callback is chosen by priority, and the shared visibility
        // callbacks are then always appended.
        private fun processBilateral(
            isBleOn: Boolean,
            syncState: BiPair<SyncState>,
            bundleState: BiPair<WfuBundleFsm.State>,
            transferState: BiPair<WfuTransferManager.State>,
        ): List<() -> Unit> {
            val actions = mutableListOf<() -> Unit>()

            // Each per-locus flag below only counts for synced processors
            val isSyncedBoth = syncState.isSynced()

            // ConsentRequired, WaitingForValidBundle and ReadyToUpdate all count as an available
            // update; Restoring and UpdateNotAvailable do not.
            val updateAvailable = bundleState.mapToPair {
                it is WfuBundleFsm.State.ConsentRequired || it is WfuBundleFsm.State.WaitingForValidBundle ||
                    it is WfuBundleFsm.State.ReadyToUpdate
            }
            val updateAvailableLoci = Locus.map { updateAvailable[it] && isSyncedBoth[it] }

            // The when is exhaustive over the bundle states, so adding a new state to WfuBundleFsm
            // will make this stop compiling until it is handled here and in processUnilateral.
            val releaseNotesAvailable = bundleState.mapToPair { state ->
                when (state) {
                    WfuBundleFsm.State.Restoring, WfuBundleFsm.State.UpdateNotAvailable -> false

                    is WfuBundleFsm.State.ConsentRequired -> state.hasReleaseNotes

                    is WfuBundleFsm.State.WaitingForValidBundle -> state.hasReleaseNotes

                    is WfuBundleFsm.State.ReadyToUpdate -> state.hasReleaseNotes
                }
            }
            val areReleaseNotesAvailable = Locus.map { releaseNotesAvailable[it] && isSyncedBoth[it] }

            val consentRequired = bundleState.mapToPair { it is WfuBundleFsm.State.ConsentRequired }
            val consentRequiredLoci = Locus.map { consentRequired[it] && isSyncedBoth[it] }

            // Which loci count as updating is decided by getUpdatingLoci from both the bundle and
            // transfer states.
            val updating = getUpdatingLoci(bundleState, transferState)
            val updatingLoci = Locus.map { updating[it] && isSyncedBoth[it] }

            val waitingForReboot = transferState.mapToPair { it is WfuTransferManager.State.WaitingForReboot }
            val waitingForRebootLoci = Locus.map { waitingForReboot[it] && isSyncedBoth[it] }

            when {
                // Priority order: no processor synced, then no update on any synced processor,
                // then consent, then updating, then waiting for reboot; only the first matching
                // branch runs, and none runs if no flag matches.
                isSyncedBoth.none { it } -> {
                    actions += { applyView { onProcessorsDisconnectedBoth(isBleOn) } }
                }

                // Firmware update not available
                updateAvailableLoci.none { it } -> {
                    // At least one locus is synced at this point, so "not all synced" means
                    // exactly one is, and getLocus(true) is used to name that locus.
                    if (!isSyncedBoth.all { it }) {
                        val locus = isSyncedBoth.getLocus(true)
                        actions += { applyView { onFirmwareUpdateNotAvailable(locus) } }
                    } else {
                        actions += { applyView { onFirmwareUpdateNotAvailableBoth() } }
                    }
                }

                // Example: left synced in ConsentRequired, right synced in ReadyToUpdate gives
                // consent flags (true, false), so onFirmwareUpdateAvailable is called with the
                // left locus rather than the Both form.
                consentRequiredLoci.any { it } -> {
                    if (!consentRequiredLoci.all { it }) {
                        val locus = consentRequiredLoci.getLocus(true)
                        actions += { applyView { onFirmwareUpdateAvailable(locus) } }
                    } else {
                        actions += { applyView { onFirmwareUpdateAvailableBoth() } }
                    }
                }

                updatingLoci.any { it } -> {
                    // If either locus is waiting for reboot, the Both summary is used even when
                    // only one locus is updating.
                    if (!updatingLoci.all { it } && waitingForRebootLoci.none { it }) {
                        val locus = updatingLoci.getLocus(true)
                        actions += { applyView { onShowPreparationSummary(locus) } }
                    } else {
                        actions += { applyView { onShowPreparationSummaryBoth() } }
                    }
                }

                waitingForRebootLoci.any { it } -> {
                    if (!waitingForRebootLoci.all { it }) {
                        val locus = waitingForRebootLoci.getLocus(true)
                        actions += { applyView { onWaitingForReboot(locus) } }
                    } else {
                        actions += { applyView { onWaitingForRebootBoth() } }
                    }
                }
            }

            // Consent visibility is computed apart from the when above, so it is sent on every
            // pass whichever status branch ran.
            val isConsentVisible = consentRequiredLoci.any { it }
            actions += { applyView { onGiveConsentVisibilityChanged(isConsentVisible) } }

            // The preparing indicator is hidden while consent is shown, even if the other locus is
            // already updating.
            val isPreparingUpdatingVisible = !isConsentVisible && updatingLoci.any { it }
            actions += { applyView { onPreparingUpdateVisibilityChanged(isPreparingUpdatingVisible) } }

            // Runs after the status branch on every pass, so the preparation summary ends in a
            // state that depends only on the updating flags, whatever the when block chose.
            if (updatingLoci.all { it }) {
                actions += { applyView { onShowPreparationSummaryBoth() } }
            } else if (updatingLoci.any { it }) {
                val locus = updatingLoci.getLocus(true)
                actions += { applyView { onShowPreparationSummary(locus) } }
            } else {
                actions += { applyView { onHidePreparationSummary() } }
            }

            // Each locus's progress bar follows only its own updating flag, passing false to mark
            // the two-processor layout.
            for (locus in Locus.values) {
                val isProgressVisible = updatingLoci[locus]
                actions += { applyView { onChangeProgressVisibility(locus, isProgressVisible, false) } }
            }

            // Learn more needs release notes and an update that is pending consent or in progress
            val isLearnMoreVisible = (consentRequiredLoci.any { it } || updatingLoci.any { it }) &&
                areReleaseNotesAvailable.any { it }
            // Example: consent required on left with release notes, nothing on right gives (true
            // || false) && true, so Learn more is shown.
            actions += { applyView { onLearnMoreVisibilityChanged(isLearnMoreVisible) } }

            return actions
        }

        // Handles a single processor by choosing exactly one status and progress-visibility pair,
        // then always appending the Learn more visibility.
        private fun processUnilateral(
            locus: Locus,
            isBleOn: Boolean,
            syncState: SyncState,
            bundleState: WfuBundleFsm.State,
            transferState: WfuTransferManager.State,
        ): List<() -> Unit> {
            val isSynced = syncState.isSynced()

            val isConsentRequired = bundleState is WfuBundleFsm.State.ConsentRequired
            val isUpdateAvailable = (isConsentRequired || bundleState is WfuBundleFsm.State.WaitingForValidBundle ||
                bundleState is WfuBundleFsm.State.ReadyToUpdate)

            val areReleaseNotesAvailable = when (bundleState) {
                WfuBundleFsm.State.Restoring, WfuBundleFsm.State.UpdateNotAvailable -> false

                is WfuBundleFsm.State.ConsentRequired -> bundleState.hasReleaseNotes

                is WfuBundleFsm.State.WaitingForValidBundle -> bundleState.hasReleaseNotes

                is WfuBundleFsm.State.ReadyToUpdate -> bundleState.hasReleaseNotes
            }

            val actions = mutableListOf<() -> Unit>()

            val isWaitingForReboot = transferState is WfuTransferManager.State.WaitingForReboot

            // Order matters: a state such as ReadyToUpdate with WaitingForReboot reaches the else
            // branch only when synced and not in ConsentRequired; when a processor is unsynced,
            // its bundle state is ignored.
            when {
                !isSynced -> {
                    actions += {
                        applyView {
                            onProcessorDisconnected(isBleOn)
                            onChangeProgressVisibility(locus, false)
                        }
                    }
                }

                // Firmware update not available. Turn off everything
                !isUpdateAvailable -> {
                    actions += {
                        applyView {
                            onFirmwareUpdateNotAvailable()
                            onChangeProgressVisibility(locus, false)
                        }
                    }
                }

                // Consent needs to be provided. Show the button.
                isConsentRequired -> {
                    actions += {
                        applyView {
                            onSetGiveConsentSummary()
                            onChangeProgressVisibility(locus, false)
                        }
                    }
                }

                // Currently transferring the update
                !isWaitingForReboot -> {
                    actions += {
                        applyView {
                            onShowPreparationSummary()
                            onChangeProgressVisibility(locus, true)
                        }
                    }
                }

                // Transfer is complete and needs a reboot to be completed.
                else -> {
                    actions += {
                        applyView {
                            onWaitingForReboot()
                            onChangeProgressVisibility(locus, false)
                        }
                    }
                }
            }

            // If the update is not possible at all, don't show learn more.
            actions += {
                applyView {
                    // Example: synced, ReadyToUpdate with release notes, transfer WaitingForReboot
                    // gives false, so Learn more is hidden once the transfer is done.
                    onLearnMoreVisibilityChanged(
                        isSynced && isUpdateAvailable && areReleaseNotesAvailable && !isWaitingForReboot
                    )
                }
            }

            return actions
        }

        // Holds all subscriptions from startInternal and giveConsent; stop clears it, and a
        // cleared CompositeDisposable can take new subscriptions on the next start.
        private val disposables = CompositeDisposable()

        // Sets up both streams. Actions are built upstream and only run after observeOnMain, so
        // every view call happens on the main thread.
        private fun startInternal() {
            disposables += service
                .flatMapObservable { service ->
                    service.firmwareUpdateManager.checkFirmwareUpdate()

                    // Laterality is read once each time the service emits, so a later change in
                    // laterality is not seen by this stream until the service emits again.
                    val isUnilateral = service.connectors.laterality.value is Laterality.Unilateral
                        val sync =
                            service.connectors.mapToPair { it.syncState }.combineLatest()
                        // bundle and transfer combine the two loci's streams, and the transfer
                        // pair also passes through distinctTypeChanged before use.
                        val bundle = service.firmwareUpdateManager.bundleState.combineLatest()
                        val transfer =
                            service.firmwareUpdateManager.transferState.combineLatest().distinctTypeChanged()
                        // The BLE flag is true only when the SPAPI service state is AVAILABLE, and
                        // distinctUntilChanged stops repeated values from rebuilding the actions.
                        Observable.combineLatest(
                            spapiManager.serviceStateObservable.map { it == SpapiServiceState.AVAILABLE }.distinctUntilChanged(),
                            sync,
                            bundle,
                            transfer,
                            ::CombinedState,
                        ).map { (isBleOn, syncState, bundleState, transferState) ->
                        val actions = mutableListOf<() -> Unit>()
                        // For a unilateral setup only the first usable connector is shown; if none
                        // is usable or it has no locus, the list stays empty and the view is left
                        // as it was.
                        if (isUnilateral) {
                            val connector = service.connectors.firstOrNull { it.isUsable() }
                            val locus = connector?.locus
                            if (connector != null && locus != null) {
                                actions +=
                                    processUnilateral(
                                        locus,
                                        isBleOn,
                                        syncState[locus],
                                        bundleState[locus],
                                        transferState[locus],
                                    )
                            }
                        } else {
                            actions += processBilateral(isBleOn, syncState, bundleState, transferState)
                        }
                        actions
                    }
                }
                .observeOnMain().subscribe {
                    // Runs the actions in the order they were added, so later visibility calls
                    // override earlier ones for the same element.
                    it.forEach { action -> action() }
                }

            // Separate progress stream; each emission replaces the progress actions for both loci
            // with freshly read values from the manager.
            disposables += service
                .flatMapObservable { service ->
                    Observable.combineLatest(
                        service.getFirmwareUpdateState(Locus.LEFT),
                        service.getFirmwareUpdateState(Locus.RIGHT),
                    ) { left, right -> service.firmwareUpdateManager to BiPair(left, right) }
                }
                .map { (wfuManager, state) -> getProgressUpdates(wfuManager, state) }
                .observeOnMain().subscribe {
                    it.forEach { action -> action() }
                }
        }

        // Gives consent on every locus and logs all non-null results in one analytics event; the
        // subscription is kept in disposables so stop clears it.
        fun giveConsent() {
            service.doOnSuccess {
                // mapNotNull drops loci for which giveConsent returns null, so the logged list may
                // hold fewer entries than there are loci.
                val infos = Locus.values.mapNotNull { locus ->
                    it.firmwareUpdateManager.giveConsent(locus)
                }
                analyticsLogger.logWfuConsentGivenPressed(WfuScreen.FIRMWARE_UPDATE, infos)
            }.subscribe().also {
                disposables += it
            }
        }

        fun learnMore() {
            applyView {
                onLearnMore()
            }
        }

        // Must be called before start; because stop checks the same flag, it should keep one value
        // across a start and stop pair.
        fun setMode(connected: Boolean) {
            modeConnected = connected
        }

        // In non-connected mode neither the base presenter nor the internal streams are started.
        override fun start() {
            if (this.modeConnected) {
                super.start()
                startInternal()
            }
        }

        // Clears the subscriptions before calling super.stop, and only in connected mode,
        // mirroring start.
        override fun stop() {
            if (this.modeConnected) {
                disposables.clear()
                super.stop()
            }
        }
    }
}
