/*
 * Drives a modal that tells the user about a firmware update state for each locus. Presenter.start
 * connects to the Spapi service and picks one stream by notification type. Each stream emits
 * closures that run on the main thread, and the number of loci still affected chooses between
 * dismissing, the single-locus callback and the "Both" callback. User actions (remind later, give
 * consent, dismiss) go through the service's firmware update manager or notification handling and
 * then close the view. start must run before processDismissed and stop.
 */
package com.privario.nucleussmart.controls.screen

import android.annotation.SuppressLint

import androidx.annotation.CallSuper

import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.core.connection.SpapiConnected
import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.isSynced
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import com.privario.wfu.data.NotificationStateDao
import com.privario.wfu.util.WfuNotificationType

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function5

import javax.inject.Inject

object WfuNotificationModal {

    /**
     * Each notification kind has a "Both" callback, a per-locus callback and a no-argument
     * callback. The presenter below calls only the first two and onDismiss.
     */
    interface View : Screen.View<Error> {
        fun onDismiss()
        fun onConsentRequiredBoth()
        fun onConsentRequired(locus: Locus)
        fun onConsentRequired()
        fun onFirmwareUpToDateBoth()
        fun onFirmwareUpToDate(locus: Locus)
        fun onFirmwareUpToDate()
        fun onWaitingForRebootBoth()
        fun onWaitingForReboot(locus: Locus)
        fun onWaitingForReboot()
        fun onShowLearnMore(url: String)
    }

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
        private val appConfiguration: ApplicationConfiguration,
        private val notificationDao: NotificationStateDao,
        override val serviceConnector: SpapiService.Connector,
        private val analyticsLogger: AnalyticsLogger
    ) : Screen.Presenter<View>(),
        SpapiConnected {

        /**
         * Holds only the subscription made in start, so stop can clear it. The action methods
         * subscribe without adding to it.
         */
        private val disposables = CompositeDisposable()

        /**
         * Set in start and read by processDismissed, so calling processDismissed before start
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var observedType: WfuNotificationType

        @CallSuper
        override fun connectSpapi() {
            super<SpapiConnected>.connectSpapi()
        }

        @CallSuper
        override fun disconnectSpapi() {
            super<SpapiConnected>.disconnectSpapi()
        }

        /**
         * Connects first, because every stream below begins from the service single that the
         * connection provides.
         */
        fun start(type: WfuNotificationType) {
            // begin connection to service
            connectSpapi()

            observedType = type

            // Any other type maps to Observable.empty(), so nothing is shown and the view is not
            // dismissed. Each emitted closure is invoked on the main thread after observeOnMain.
            disposables += when (type) {
                WfuNotificationType.CONSENT_REQUIRED -> processConsentRequiredType()
                WfuNotificationType.FIRMWARE_UP_TO_DATE -> processFirmwareUpToDate()
                WfuNotificationType.WAITING_FOR_REBOOT -> processWaitingForReboot()
                else -> Observable.empty()
            }
                .observeOnMain()
                .subscribe { action -> action() }
        }

        /**
         * Clears subscriptions before disconnecting, so no stream keeps reacting to a service that
         * is going away.
         */
        fun stop() {
            disposables.clear()
            disconnectSpapi()
        }

        /**
         * Only loci that currently qualify in getShouldRemindConsentRequiredLocii get remindLater.
         * The view is dismissed on the main thread after that work finishes.
         */
        fun remindMeLater() {
            service
                .doOnSuccess { service ->
                    service.getShouldRemindConsentRequiredLocii().forEach { locationId ->
                        service.firmwareUpdateManager.remindLater(locationId)
                    }
                }
                .observeOnMain()
                .doOnSuccess {
                    applyView { onDismiss() }
                }
                .subscribe()
        }

        /**
         * A giveConsent call that returns null is dropped by mapNotNull. If both loci qualify but
         * only one call returns a version pair, the analytics event holds a single Triple.
         */
        fun giveConsent() {
            service
                .doOnSuccess { service ->
                    val trackingData = service.getShouldRemindConsentRequiredLocii()
                        .mapNotNull { locusId ->
                            service.firmwareUpdateManager.giveConsent(locusId)?.let { (aFw, nFw) ->
                                Triple(locusId, aFw, nFw)
                            }
                        }
                    // The event is logged on the service side before the switch to the main
                    // thread, and is always tagged as coming from the consent dialog.
                    analyticsLogger.logWfuConsentGivenPressed(WfuScreen.CONSENT_DIALOG, trackingData)
                }
                .observeOnMain()
                .doOnSuccess {
                    applyView { onDismiss() }
                }
                .subscribe()
        }

        fun learnMore() {
            applyView {
                onShowLearnMore(appConfiguration.urls.wfuLearnMore)
            }
        }

        /**
         * Reports the type stored in start to the service, then dismisses the view once that
         * Completable finishes.
         */
        @SuppressLint("CheckResult")
        fun processDismissed() {
            service
                .flatMapCompletable { service -> service.notificationDismissed(observedType) }
                .observeOnMain()
                .subscribe {
                    applyView { onDismiss() }
                }
        }

        /**
         * Emits a new action on every change to the firmware-updated dismissal flags. If one locus
         * is dismissed and the other is not, the list holds one locus and onFirmwareUpToDate gets
         * it; if both are dismissed, the modal closes.
         */
        private fun processFirmwareUpToDate(): Observable<() -> Unit> {
            return service
                .flatMapObservable {
                    notificationDao.observeFirmwareUpdatedDismissed()
                        // processors whose notification has not been dismissed yet
                        .map { dismissed -> Locus.values.filter { !dismissed.get(it) } }
                        .map { locii ->
                            {
                                when (locii.size) {
                                    0 -> applyView { onDismiss() }
                                    1 -> applyView { onFirmwareUpToDate(locii.first()) }
                                    else -> applyView { onFirmwareUpToDateBoth() }
                                }
                            }
                        }
                }
        }

        /**
         * Follows the same shape as processFirmwareUpToDate but reads the waiting-for-reboot
         * dismissal flags.
         */
        private fun processWaitingForReboot(): Observable<() -> Unit> {
            return service
                .flatMapObservable {
                    notificationDao.observeWaitingForRebootDismissed()
                        // processors whose notification has not been dismissed yet
                        .map { dismissed -> Locus.values.filter { !dismissed.get(it) } }
                        .map { locii ->
                            {
                                when (locii.size) {
                                    0 -> applyView { onDismiss() }
                                    1 -> applyView { onWaitingForReboot(locii.first()) }
                                    else -> applyView { onWaitingForRebootBoth() }
                                }
                            }
                        }
                }
        }

        /**
         * The combined state only triggers a recheck. Its values are ignored, and the list is
         * rebuilt from the service's current connectors and bundle state on each emission.
         */
        private fun processConsentRequiredType(): Observable<() -> Unit> {
            return service
                .flatMapObservable { service ->
                    startListeningNotificationState()
                        // re-evaluate the processors needing consent on every state change
                        .map { service.getShouldRemindConsentRequiredLocii() }
                        .map { locii ->
                            {
                                when (locii.size) {
                                    0 -> applyView { onDismiss() }
                                    1 -> applyView { onConsentRequired(locii.first()) }
                                    else -> applyView { onConsentRequiredBoth() }
                                }
                            }
                        }
                }
        }

        /**
         * combineLatest emits only after all five sources have emitted at least once.
         * distinctUntilChanged relies on the data class equality of CombinedDataNotificationState,
         * so a repeated identical combination does not redraw the view.
         */
        private fun startListeningNotificationState(): Observable<CombinedDataNotificationState> {
            return service
                .flatMapObservable { service ->
                    Observable.combineLatest(
                        notificationDao.observeFirmwareUpdatedDismissed(),
                        notificationDao.observeWaitingForRebootDismissed(),
                        service.locusDriver.syncState,
                        service.firmwareUpdateManager.observeBundleState(),
                        service.firmwareUpdateManager.observeTransferState(),
                        Function5 { firmwareUpdatedDismissed: BiPair<Boolean>,
                                    waitingForRebootDismissed: BiPair<Boolean>,
                                    syncState: BiPair<SyncState>,
                                    bundleState: BiPair<WfuBundleFsm.State>,
                                    transferState: BiPair<WfuTransferManager.State> ->
                            CombinedDataNotificationState(
                                firmwareUpdatedDismissed,
                                waitingForRebootDismissed,
                                syncState,
                                bundleState,
                                transferState
                            )
                        }
                    )
                        .distinctUntilChanged()
                }
        }

        /**
         * A locus qualifies only if its bundle state is ConsentRequired and not dismissed, and its
         * connector is synced. For example, if both are in ConsentRequired but only the first is
         * synced, the result is just the first.
         */
        private fun SpapiService.getShouldRemindConsentRequiredLocii(): List<Locus> {
            val isConnected = connectors.mapToPair { it.syncState }.isSynced()
            val shouldRemindConsentRequired = firmwareUpdateManager.bundleState
                .mapToPair { it.state }
                .mapToPair { it is WfuBundleFsm.State.ConsentRequired && !it.isDismissed() }
            val shouldRemind = Locus.map { shouldRemindConsentRequired.get(it) && isConnected.get(it) }
            // If both processors require a reminder, consent is given for both;
            // if only one does, it is given for that processor only.
            return Locus.values.filter { shouldRemind.get(it) }
        }
    }

    /**
     * Used only as a change-detection key. Being a data class gives it field-by-field equality,
     * which distinctUntilChanged compares.
     */
    private data class CombinedDataNotificationState(
        val firmwareUpdatedDismissed: BiPair<Boolean>,
        val waitingForRebootDismissed: BiPair<Boolean>,
        val syncState: BiPair<SyncState>,
        val bundleState: BiPair<WfuBundleFsm.State>,
        val transferState: BiPair<WfuTransferManager.State>
    )
}
