/*
 * Presenter for a firmware-update modal that decides, per side (Locus), whether to show
 * consent-required, firmware-up-to-date or waiting-for-reboot content, or to dismiss. start picks
 * one pipeline by notification type. Each pipeline maps a combined stream of persisted dismissal
 * flags, per-side sync state, bundle state and transfer state into a closure that calls the View.
 * The closure runs on the main thread. processDismissed, remindMeLater and giveConsent act on the
 * service or DAO before dismissing, and processDismissed reads observedType, so start must run
 * first.
 */
package com.privario.nucleussmart.controls.screen.notification

import android.annotation.SuppressLint
import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.isSynced
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.distinctTypeChanged
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.WfuNotificationStateDao
import com.privario.wfu.util.WfuNotificationType
import com.privario.wfu.util.multiply
import com.privario.wfu.util.releaseNotesAvailable
import com.privario.wfu.util.shouldRemindConsentRequired
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function5
import javax.inject.Inject

object WfuNotificationModal {

    /**
     * Snapshot of the five combined inputs. Data-class equality lets distinctUntilChanged drop
     * repeated snapshots, and positional destructuring in the pipelines relies on this field
     * order.
     */
    private data class CombinedDataNotificationState(
        val firmwareUpdatedDismissed: BiPair<Boolean>,
        val waitingForRebootDismissed: BiPair<Boolean>,
        val syncState: BiPair<SyncState>,
        val bundleState: BiPair<WfuBundleFsm.State>,
        val transferState: BiPair<WfuTransferManager.State>
    )

    /**
     * Each notice has three forms: no argument for a unilateral fitting, a Locus when only one of
     * two sides qualifies, and Both when both sides qualify.
     */
    interface View : Screen.View<Error> {
        fun onConsentRequired(hasLearnMore: Boolean)
        fun onConsentRequired(locus: Locus, hasLearnMore: Boolean)
        fun onConsentRequiredBoth(hasLearnMore: Boolean)
        fun onFirmwareUpToDate()
        fun onFirmwareUpToDate(locus: Locus)
        fun onFirmwareUpToDateBoth()
        fun onWaitingForReboot()
        fun onWaitingForReboot(locus: Locus)
        fun onWaitingForRebootBoth()
        fun onDismiss()
        fun onShowLearnMore()
    }

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
        internal val notificationDao: WfuNotificationStateDao,
        serviceConnector: BaseSpapiService.Connector<WfuSpapiService>,
        private val analyticsLogger: AnalyticsLogger
    ) : Screen.Presenter<View>(), BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

        override val serviceConnector: BaseSpapiService.Connector<WfuSpapiService> = serviceConnector
        /**
         * Set by start and read by processDismissed to choose what dismissing means.
         */
        private lateinit var observedType: WfuNotificationType
        /**
         * Holds only the subscription made in start, which stop clears.
         */
        private val disposables = CompositeDisposable()

        fun start(type: WfuNotificationType) {
            connectSpapi()
            observedType = type
            // Each emitted item is a deferred View call, so pipeline logic stays off the main
            // thread and only the call hops to it. Any other notification type yields an empty
            // stream and shows nothing.
            disposables += when (type) {
                WfuNotificationType.CONSENT_REQUIRED -> processConsentRequiredType()
                WfuNotificationType.FIRMWARE_UPDATED -> processFirmwareUpToDate()
                WfuNotificationType.WAITING_FOR_REBOOT -> processWaitingForReboot()
                else -> Observable.empty()
            }
                .observeOnMain()
                .subscribe { action -> action() }
        }

        private fun processConsentRequiredType(): Observable<() -> Unit> = service.flatMapObservable { service ->
            val laterality = service.connectors.laterality.value!!
            startListeningNotificationState().map { (_, _, syncState, bundleState, _) ->
                val synced = syncState.isSynced()
                val consentRequired = bundleState.mapToPair { it is WfuBundleFsm.State.ConsentRequired }
                // A side counts only when its bundle is in ConsentRequired and it is synced. For
                // example, two sides both in ConsentRequired with only the first synced give
                // (true, false), so the single-locus overload is used.
                val consentLoci = Locus.map { consentRequired[it] && synced[it] }
                val hasReleaseNotes = bundleState.mapToPair { it.releaseNotesAvailable }
                // Learn-more is offered if any synced side has release notes, even a side not
                // currently asking for consent.
                val hasLearnMore = Locus.map { hasReleaseNotes[it] && synced[it] }.any { it }

                if (consentLoci.any { it }) {
                    // A unilateral fitting always gets the no-locus call, whichever side
                    // qualified.
                    if (laterality is Laterality.Unilateral) {
                        { applyView { onConsentRequired(hasLearnMore) } }
                    } else if (consentLoci.all { it }) {
                        { applyView { onConsentRequiredBoth(hasLearnMore) } }
                    } else {
                        // Passes the locus found for the true flag; this branch is reached only
                        // when exactly one of the two flags is true.
                        val locus = consentLoci.getLocus(true);
                        { applyView { onConsentRequired(locus, hasLearnMore) } }
                    }
                } else {
                    { applyView { onDismiss() } }
                }
            }
        }

        /**
         * Returns the sides that should be reminded about consent and are currently synced;
         * multiply ANDs the two per-side flags.
         */
        private fun WfuSpapiService.getShouldRemindConsentRequiredLoci(): List<Locus> {
            val isConnected = connectors.mapToPair { it.isSynced }
            val shouldRemindConsentRequired = firmwareUpdateManager.bundleState
                    .mapToPair { it.value!! }
                    .shouldRemindConsentRequired
            val shouldRemind = shouldRemindConsentRequired.multiply(isConnected)
            // Keeps Locus.values order and only the sides whose combined flag is true.
            return Locus.values.filter { shouldRemind[it] }
        }

        private fun processWaitingForReboot(): Observable<() -> Unit> = service.flatMapObservable { service ->
            val laterality = service.connectors.laterality.value!!
            // Destructuring is positional, so the second and fifth components are the reboot
            // dismissal flags and the transfer state.
            startListeningNotificationState().map { (_, waitingForRebootDismissed, syncState, _, transferState) ->
                val synced = syncState.isSynced()
                // distinctTypeChanged on the transfer stream keeps progress-only updates from
                // re-emitting; the notification only depends on whether a side is in
                // WaitingForReboot, so only a change of state type matters.
                val rebootRequired = transferState.mapToPair { it is WfuTransferManager.State.WaitingForReboot }
                // For example, both sides WaitingForReboot and synced with the first dismissed
                // gives rebootLoci (false, true), so onWaitingForReboot is called for the second
                // side only.
                val rebootSynced = Locus.map { rebootRequired[it] && synced[it] }
                // A side whose notice was dismissed stays hidden until its flag is reset.
                val rebootLoci = Locus.map { rebootSynced[it] && !waitingForRebootDismissed[it] }

                if (rebootLoci.any { it }) {
                    if (laterality is Laterality.Unilateral) {
                        { applyView { onWaitingForReboot() } }
                    } else if (rebootLoci.all { it }) {
                        { applyView { onWaitingForRebootBoth() } }
                    } else {
                        val locus = rebootLoci.getLocus(true);
                        { applyView { onWaitingForReboot(locus) } }
                    }
                } else {
                    { applyView { onDismiss() } }
                }
            }
        }

        private fun processFirmwareUpToDate(): Observable<() -> Unit> = service.flatMapObservable { service ->
            val laterality = service.connectors.laterality.value!!
            startListeningNotificationState().map { (firmwareUpdatedDismissed, _, syncState, bundleState, _) ->
                val synced = syncState.isSynced()
                // Dismissing the up-to-date notice sets a per-side flag, so a dismissed side stays
                // excluded even while synced.
                val syncedNotDismissed = Locus.map { synced[it] && !firmwareUpdatedDismissed[it] }
                // UpdateNotAvailable is treated as up to date: no pending firmware bundle remains
                // for that side.
                val upToDate = bundleState.mapToPair { it is WfuBundleFsm.State.UpdateNotAvailable }
                // For example, a bilateral pair where both sides are synced and UpdateNotAvailable
                // and neither is dismissed gives onFirmwareUpToDateBoth.
                val upToDateLoci = Locus.map { syncedNotDismissed[it] && upToDate[it] }

                if (upToDateLoci.any { it }) {
                    if (laterality is Laterality.Unilateral) {
                        { applyView { onFirmwareUpToDate() } }
                    } else if (upToDateLoci.all { it }) {
                        { applyView { onFirmwareUpToDateBoth() } }
                    } else {
                        val locus = upToDateLoci.getLocus(true);
                        { applyView { onFirmwareUpToDate(locus) } }
                    }
                } else {
                    { applyView { onDismiss() } }
                }
            }
        }

        /**
         * Every pipeline calls this inside its own service flatMap, so each subscription builds
         * its own set of source streams.
         */
        private fun startListeningNotificationState(): Observable<CombinedDataNotificationState> = service.flatMapObservable { service ->

            val syncStateObservable = service.connectors.mapToPair { it.syncState }
                    .combineLatest()

            // Like sync state and transfer state, the per-side values are merged into one BiPair
            // stream via combineLatest.
            val bundleStateObservable = service.firmwareUpdateManager.bundleState
                    .combineLatest()

            val transferStateObservable = service.firmwareUpdateManager.transferState
                    .combineLatest()
                    .distinctTypeChanged()

            // Dismissal flags come from the DAO per side, so a dismissal written in
            // processDismissed re-emits here and drives the visible notice to dismiss.
            val waitingForRebootDismissedObservable = Locus.map { locus ->
                notificationDao.getWaitingForRebootDismissed(locus)
            }.combineLatest()

            val firmwareUpdatedDismissedObservable = Locus.map { locus ->
                notificationDao.getFirmwareUpdatedDismissed(locus)
            }.combineLatest()

            // combineLatest emits only after all five sources have produced a value, so the modal
            // stays unchanged until every input is known.
            Observable.combineLatest(
                    firmwareUpdatedDismissedObservable,
                    waitingForRebootDismissedObservable,
                    syncStateObservable,
                    bundleStateObservable,
                    transferStateObservable,
                    Function5 { firmwareUpdatedDismissed: BiPair<Boolean>,
                                waitingForRebootDismissed: BiPair<Boolean>,
                                syncState: BiPair<SyncState>,
                                bundleState: BiPair<WfuBundleFsm.State>,
                                transferState: BiPair<WfuTransferManager.State> ->
                        CombinedDataNotificationState(
                                firmwareUpdatedDismissed = firmwareUpdatedDismissed,
                                waitingForRebootDismissed = waitingForRebootDismissed,
                                syncState = syncState,
                                bundleState = bundleState,
                                transferState = transferState
                        )
                    }
            ).distinctUntilChanged()
        }

        @SuppressLint("CheckResult")
        fun processDismissed() {
            // Subscribed with no disposable kept, so it is not cancelled by stop.
            service.flatMapCompletable { service ->
                val syncedLoci = Locus.values.asSequence().filter { service.connectors[it].isSynced }
                val dismissedCompletables = when (observedType) {
                    // Consent dismissal writes no DAO flag. It asks the firmware manager to remind
                    // later for the synced sides that still need a reminder.
                    WfuNotificationType.CONSENT_REQUIRED -> {
                        sequenceOf(Completable.fromAction {
                            service.getShouldRemindConsentRequiredLoci().forEach { service.firmwareUpdateManager.remindLater(it) }
                        })
                    }
                    // Each element is a Completable from the DAO write for one synced side, so
                    // zero synced sides gives an empty sequence.
                    WfuNotificationType.FIRMWARE_UPDATED -> syncedLoci.map { locus ->
                        notificationDao.setFirmwareUpdatedDismissed(locus, true)
                    }

                    WfuNotificationType.WAITING_FOR_REBOOT -> syncedLoci.map { locus ->
                        notificationDao.setWaitingForRebootDismissed(locus, true)
                    }
                    else -> sequenceOf(Completable.complete())
                }
                // The merged Completable finishes once every write has completed, and only then is
                // onDismiss called.
                dismissedCompletables.toList().merge()
            }
                .observeOnMain()
                .subscribe { applyView { onDismiss() } }
        }

        /**
         * Calls view on main thread only.
         */
        fun remindMeLater() {
            // The service Single does the side effect when it succeeds, then the dismiss is
            // applied on the main thread.
            service.doOnSuccess { service ->
                service.getShouldRemindConsentRequiredLoci().forEach { service.firmwareUpdateManager.remindLater(it) }
            }
                    .observeOnMain()
                    .doOnSuccess { applyView { onDismiss() } }
                    .subscribe()
        }

        fun learnMore() {
            applyView { onShowLearnMore() }
        }

        fun giveConsent() {
            // Consent is given for the same sides that remindMeLater would target: those that
            // should be reminded and are synced.
            service.doOnSuccess { service ->
                val loci = service.getShouldRemindConsentRequiredLoci()
                // mapNotNull drops sides for which giveConsent returns null, so the analytics list
                // may be shorter than loci.
                val wfuUpdateInfos = loci.mapNotNull { locus -> service.firmwareUpdateManager.giveConsent(locus) }

                // Logged with the consent-dialog screen tag and whatever update infos were
                // returned.
                analyticsLogger.logWfuConsentGivenPressed(WfuScreen.CONSENT_DIALOG, wfuUpdateInfos)
            }
                .observeOnMain()
                .doOnSuccess { applyView { onDismiss() } }
                .subscribe()
        }

        /**
         * clear disposes the current subscription but keeps the CompositeDisposable usable, so a
         * later start can add to it again.
         */
        override fun stop() {
            disposables.clear()
            disconnectSpapi()
        }
    }
}
