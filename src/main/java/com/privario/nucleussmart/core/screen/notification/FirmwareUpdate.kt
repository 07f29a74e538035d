/*
 * Drives two firmware-update notifications, a consent reminder and a waiting-for-reboot notice,
 * for one device or a pair of devices. The Presenter merges per-locus dismissed flags from
 * WfuNotificationStateDao with sync, bundle and transfer states from the connected service into
 * one combined state. It reduces that state to a NotificationResult for each notification and
 * forwards the result to the View through the handler's thread. While a result is showing, the app
 * returning to the foreground marks it dismissed in the DAO and clears it. Results reach the view
 * continuously only between start() and stop().
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.isSynced
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.distinctTypeChanged
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Notification
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.WfuNotificationStateDao
import com.privario.wfu.util.getUpdatingLoci
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

/**
 * Groups the presenter, the view contract and the private result and state types used by both
 * notifications.
 */
object FirmwareUpdate {

    /**
     * applicationStateObservable supplies the foreground transitions that dismiss notifications,
     * and notificationDao reads and writes the per-locus dismissed flags.
     */
    class Presenter @Inject constructor(
        private val applicationStateObservable: Observable<ApplicationState>,
        private val notificationDao: WfuNotificationStateDao,
        override val serviceConnector: BaseSpapiService.Connector<WfuSpapiService>
    ) : WfuSpapiConnectedNotificationPresenter<View>() {

        /**
         * Holds every subscription the presenter opens. stop() uses clear() rather than dispose(),
         * so the container stays usable and a later start() or button handler can add to it again.
         */
        private val disposables = CompositeDisposable()
        /**
         * Last give-consent result handed to the view, written at the end of
         * updateGiveConsentNotification.
         */
        private val consentRequiredResult = AtomicReference<NotificationResult>(NotificationResult.Clear)
        /**
         * Last waiting-for-reboot result handed to the view. processBilateralWaitingForReboot
         * reads it so that a one-sided notice already on screen is kept. It is atomic because it
         * is written on the update path and read inside the Rx pipeline.
         */
        private val waitingForRebootResult = AtomicReference<NotificationResult>(NotificationResult.Clear)

        /**
         * Records a dismissal for whichever loci the current give-consent result covers, writing
         * on the io scheduler without calling the view.
         */
        fun processGiveConsentDeleted() {
            disposables += dismissGiveConsent()
                .subscribeOn(Schedulers.io())
                .subscribe()
        }

        /**
         * Does the same dismissal, but calls onForegroundGiveConsent only after the DAO writes
         * have completed.
         */
        fun processGiveConsentPressed() {
            disposables += dismissGiveConsent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val handler = handler
                    // After observeOn(mainThread), the action runs directly when the handler's
                    // looper thread is the current thread. Otherwise it is posted to the handler,
                    // so the view is always touched on that looper.
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onForegroundGiveConsent()
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onForegroundGiveConsent() })
                        }
                    }
                }
        }

        /**
         * Waiting-for-reboot counterpart of processGiveConsentDeleted: it writes the dismissal and
         * calls no view method.
         */
        fun processWaitingForRebootDeleted() {
            disposables += dismissWaitingForReboot()
                .subscribeOn(Schedulers.io())
                .subscribe()
        }

        /**
         * Writes the waiting-for-reboot dismissal first and then calls
         * onForegroundWaitingForReboot on the handler's thread.
         */
        fun processWaitingForRebootPressed() {
            disposables += dismissWaitingForReboot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val handler = handler
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onForegroundWaitingForReboot()
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onForegroundWaitingForReboot() })
                        }
                    }
                }
        }

        /**
         * Builds a fresh pipeline for each notification, takes only its first result and pushes it
         * to the view once. This works whether or not start() is active. firstOrError signals an
         * error if a pipeline completes without a value.
         */
        fun requestNotificationsUpdate() {
            disposables += observeGiveConsentNotification()
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { updateGiveConsentNotification(it) }.subscribe()

            disposables += observeWaitingForRebootNotification()
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { updateWaitingForRebootNotification(it) }.subscribe()
        }

        override fun start() {
            super.start()

            // Long-lived subscriptions: every distinct result from either pipeline is sent to the
            // view until stop() clears them.
            disposables += observeGiveConsentNotification()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateGiveConsentNotification(it)
                }

            disposables += observeWaitingForRebootNotification()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateWaitingForRebootNotification(it)
                }
        }

        override fun stop() {
            // Subscriptions are disposed before the superclass stop runs.
            disposables.clear()
            super.stop()
        }

        /**
         * Finds the current result by subscribing a new pipeline and taking its first value, then
         * marks those loci dismissed. While a result is showing and the app state is foreground,
         * that first value waits for a state change, because the pipeline skips foreground
         * emissions in that case.
         */
        private fun dismissGiveConsent(): Completable {
            return observeGiveConsentNotification()
                .firstOrError()
                .flatMapCompletable { markGiveConsentDismissed(it) }
        }

        private fun dismissWaitingForReboot(): Completable {
            return observeWaitingForRebootNotification()
                .firstOrError()
                .flatMapCompletable { markWaitingForRebootDismissed(it) }
        }

        /**
         * Maps a result to DAO writes. Clear writes nothing, Unilateral and ToLocus write their
         * one locus, and Both writes every value in Locus.values. The writes are merged so they
         * run together, and the completable finishes when all of them do.
         */
        private fun markGiveConsentDismissed(notification: NotificationResult): Completable {
            return when (notification) {
                is NotificationResult.Clear -> Completable.complete()
                is NotificationResult.Unilateral -> {
                    notificationDao.setGiveConsentNotificationDismissed(notification.locus, true)
                }
                is NotificationResult.ToLocus -> {
                    notificationDao.setGiveConsentNotificationDismissed(notification.locus, true)
                }
                is NotificationResult.Both -> {
                    Locus.values.map {
                        notificationDao.setGiveConsentNotificationDismissed(it, true)
                    }.merge()
                }
            }.subscribeOn(Schedulers.io())
        }

        /**
         * Same mapping as markGiveConsentDismissed, applied to the waiting-for-reboot flags.
         */
        private fun markWaitingForRebootDismissed(notification: NotificationResult): Completable {
            return when (notification) {
                is NotificationResult.Clear -> Completable.complete()
                is NotificationResult.Unilateral -> {
                    notificationDao.setWaitingForRebootNotificationDismissed(notification.locus, true)
                }
                is NotificationResult.ToLocus -> {
                    notificationDao.setWaitingForRebootNotificationDismissed(notification.locus, true)
                }
                is NotificationResult.Both -> {
                    Locus.values.map {
                        notificationDao.setWaitingForRebootNotificationDismissed(it, true)
                    }.merge()
                }
            }.subscribeOn(Schedulers.io())
        }

        @Suppress("UNCHECKED_CAST")
        private fun observeGiveConsentNotification(): Observable<NotificationResult> {
            // Each new distinct result replaces the previous inner stream through switchMap, so
            // only the newest result reacts to foreground changes.
            return startGiveConsent()
                .distinctUntilChanged()
                .switchMap { state ->

                    // a shown notification is not dismissed by the foreground state it appeared in
                    applicationStateObservable.distinctUntilForegroundChanged()
                        .run {
                            if (state !is NotificationResult.Clear) {
                                skipWhile { it.isForeground }
                            } else {
                                this
                            }
                        }
                        .switchMap { applicationState ->
                            if (applicationState.isForeground) {
                                // Example: Unilateral(L) appears while the app is foreground, so
                                // that emission is skipped. A background emission then passes
                                // Unilateral(L) on. The next foreground emission writes the
                                // dismissed flag for L and emits Clear.
                                markGiveConsentDismissed(state)
                                    .andThen(Observable.just<NotificationResult>(NotificationResult.Clear))
                            } else {
                                // For Clear, foreground and background both yield Clear, and the
                                // final distinctUntilChanged collapses the repeats.
                                Observable.just(state)
                            }
                        }
                }
                .distinctUntilChanged()
        }

        @Suppress("UNCHECKED_CAST")
        private fun observeWaitingForRebootNotification(): Observable<NotificationResult> {
            // Same shape as observeGiveConsentNotification, driven by
            // startListeningWaitingForReboot and writing the waiting-for-reboot dismissed flags.
            return startListeningWaitingForReboot()
                .distinctUntilChanged()
                .switchMap { state ->
                    applicationStateObservable.distinctUntilForegroundChanged()
                        .run {
                            if (state !is NotificationResult.Clear) {
                                // A notice that appears while the app is foreground is not
                                // dismissed by that same foreground state, only by a later return
                                // to it.
                                skipWhile { it.isForeground }
                            } else {
                                this
                            }
                        }
                        .switchMap { applicationState ->
                            if (applicationState.isForeground) {
                                markWaitingForRebootDismissed(state)
                                    .andThen(Observable.just<NotificationResult>(NotificationResult.Clear))
                            } else {
                                Observable.just(state)
                            }
                        }
                }
                .distinctUntilChanged()
        }

        /**
         * Waits for the service, then joins its per-locus streams with the DAO flags into one
         * state for both notification pipelines.
         */
        private fun startListeningNotificationState(): Observable<CombinedDataNotificationState> {
            return service
                .flatMapObservable { service ->
                    val syncStateObservable = service.connectors.mapToPair { it.syncState }.combineLatest()
                    val bundleStateObservable = service.firmwareUpdateManager.bundleState.combineLatest()
                    val transferStateObservable =
                        service.firmwareUpdateManager.transferState.combineLatest().distinctTypeChanged()
                    val giveConsentDismissedObservable =
                        Locus.map { notificationDao.getGiveConsentNotificationDismissed(it) }.combineLatest()
                    val waitingForRebootDismissedObservable =
                        Locus.map { notificationDao.getWaitingForRebootNotificationDismissed(it) }.combineLatest()

                    // Emits only after all five sources have emitted once, then again on any
                    // change. The combined state is built positionally, so the give-consent flags
                    // land in updateAvailableDismissed. distinctUntilChanged drops states equal
                    // under the data-class equality of the five fields.
                    Observable.combineLatest(
                        giveConsentDismissedObservable,
                        waitingForRebootDismissedObservable,
                        syncStateObservable,
                        bundleStateObservable,
                        transferStateObservable,
                        Function5 { giveConsentDismissed: BiPair<Boolean>,
                                    waitingForRebootDismissed: BiPair<Boolean>,
                                    syncState: BiPair<SyncState>,
                                    bundleState: BiPair<WfuBundleFsm.State>,
                                    transferState: BiPair<WfuTransferManager.State> ->
                            CombinedDataNotificationState(
                                giveConsentDismissed,
                                waitingForRebootDismissed,
                                syncState,
                                bundleState,
                                transferState
                            )
                        }
                    ).distinctUntilChanged()
                }
        }

        /**
         * Turns each combined state into a give-consent result, looking up the service again to
         * learn the current laterality and connectors.
         */
        private fun startGiveConsent(): Observable<NotificationResult> {
            return startListeningNotificationState()
                .flatMapSingle {

                    // Holds the give-consent dismissed flags (see the positional construction
                    // above).
                    val updateAvailableDismissed: BiPair<Boolean> = it.updateAvailableDismissed
                    val syncState: BiPair<SyncState> = it.syncState
                    val bundleState: BiPair<WfuBundleFsm.State> = it.bundleState

                    service.map { service ->
                        val connectors = service.connectors

                        if (connectors.laterality.value is Laterality.Unilateral) {
                            // In a unilateral setup only the first usable connector's locus is
                            // checked. With no usable connector the result is Clear.
                            val locus = connectors.firstOrNull { it.isUsable }?.locus
                                ?: return@map NotificationResult.Clear

                            processUnilateralGiveConsent(
                                locus,
                                updateAvailableDismissed.get(locus),
                                syncState.get(locus),
                                bundleState.get(locus)
                            )
                        } else {
                            processBilateralGiveConsent(updateAvailableDismissed, syncState, bundleState)

                        }
                    }
                }
        }

        /**
         * A locus needs the reminder when its bundle is ConsentRequired, it is synced and it is
         * not dismissed. Example: one locus qualifies and the other is dismissed, giving ToLocus
         * for the qualifying one. Both qualify gives Both, and neither gives Clear.
         */
        private fun processBilateralGiveConsent(
            updateAvailableDismissed: BiPair<Boolean>,
            connectionState: BiPair<SyncState>,
            bundleState: BiPair<WfuBundleFsm.State>
        ): NotificationResult {

            val isSynced = connectionState.isSynced()
            val shouldRemindConsentRequired = bundleState.mapToPair { it is WfuBundleFsm.State.ConsentRequired }

            val updateAvailable = Locus.map { shouldRemindConsentRequired.get(it) && isSynced.get(it) }
            val giveConsentRequired = Locus.map { updateAvailable.get(it) && !updateAvailableDismissed.get(it) }

            return when {
                !giveConsentRequired.any { it } -> NotificationResult.Clear
                giveConsentRequired.all { it } -> NotificationResult.Both
                else -> {
                    // Reached only when exactly one locus is true, so getLocus(true) names that
                    // side.
                    NotificationResult.ToLocus(
                        giveConsentRequired.getLocus(true)
                    )
                }
            }
        }

        private fun processUnilateralGiveConsent(
            locus: Locus,
            dismissed: Boolean,
            connectionState: SyncState,
            bundleState: WfuBundleFsm.State
        ): NotificationResult {

            val isSynced = connectionState.isSynced()
            val isRequired = bundleState is WfuBundleFsm.State.ConsentRequired

            return when {
                // Any one of not synced, not consent-required or dismissed clears the
                // notification.
                !isSynced || !isRequired || dismissed -> NotificationResult.Clear
                else -> NotificationResult.Unilateral(
                    locus
                )
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun startListeningWaitingForReboot(): Observable<NotificationResult> {
            // Waiting-for-reboot counterpart of startGiveConsent, which also passes transfer
            // state. The unilateral branch does not use bundle state.
            return startListeningNotificationState()
                .flatMapSingle {
                    val waitingForRebootDismissed: BiPair<Boolean> = it.waitingForRebootDismissed
                    val syncState = it.syncState
                    val bundleState = it.bundleState
                    val transferState = it.transferState

                    service.map { service ->
                        val connectors = service.connectors

                        if (connectors.laterality.value is Laterality.Unilateral) {
                            val locus = connectors.firstOrNull { it.isUsable }?.locus
                                ?: return@map NotificationResult.Clear

                            processUnilateralWaitingForReboot(
                                locus,
                                waitingForRebootDismissed.get(locus),
                                syncState.get(locus),
                                transferState.get(locus)
                            )
                        } else {
                            processBilateralWaitingForReboot(waitingForRebootDismissed, syncState, bundleState, transferState)
                        }
                    }
                }
        }

        /**
         * A locus needs the notice when its transfer is WaitingForReboot, it is synced and it is
         * not dismissed. Both or neither are decided directly. A one-sided notice is further gated
         * by what is already shown and by the other progress flags.
         */
        private fun processBilateralWaitingForReboot(
            waitingForRebootDismissed: BiPair<Boolean>,
            syncState: BiPair<SyncState>,
            bundleState: BiPair<WfuBundleFsm.State>,
            transferState: BiPair<com.privario.wfu.WfuTransferManager.State>
        ): NotificationResult {

            val isSynced = syncState.mapToPair { it.isSynced }
            val waitingForRebootLoci = transferState.mapToPair { it is WfuTransferManager.State.WaitingForReboot }

            val waitingForRebootDevice = Locus.map { waitingForRebootLoci.get(it) && isSynced.get(it) }
            val waitingForRebootRequired =
                Locus.map { waitingForRebootDevice.get(it) && !waitingForRebootDismissed.get(it) }

            // Marks loci whose bundle is ReadyToUpdate, combined below with not-synced to find
            // loci that are ready but still waiting to sync.
            val readyToDownloadLoci: BiPair<Boolean> =
                bundleState.mapToPair { it is WfuBundleFsm.State.ReadyToUpdate }
            val shouldWaitSyncing = syncState.mapToPair { !it.isSynced }
            val readyAndWaiting = Locus.map { readyToDownloadLoci.get(it) && shouldWaitSyncing.get(it) }

            // Loci that getUpdatingLoci reports from bundle and transfer state count as updating
            // only while synced.
            val updatingLoci = getUpdatingLoci(bundleState, transferState)
            val updatingDevice = Locus.map { updatingLoci.get(it) && isSynced.get(it) }

            return when {
                waitingForRebootRequired.all { it } -> NotificationResult.Both
                !waitingForRebootRequired.any { it } -> NotificationResult.Clear
                // Example: A waits for reboot while B is ReadyToUpdate but unsynced, and Clear is
                // last shown. readyAndWaiting is true, so the result is Clear. Once B is neither
                // updating nor ready-and-unsynced, the result becomes ToLocus(A). If a notice is
                // already on screen, ToLocus is kept regardless.
                waitingForRebootResult.get() != NotificationResult.Clear ||
                    (!updatingDevice.any { it } && !readyAndWaiting.any { it }) -> NotificationResult.ToLocus(
                    waitingForRebootRequired.getLocus(true)
                )
                else -> NotificationResult.Clear
            }
        }

        /**
         * The notice needs a synced locus in WaitingForReboot that has not been dismissed.
         */
        private fun processUnilateralWaitingForReboot(
            locus: Locus,
            dismissed: Boolean,
            syncState: SyncState,
            transferState: WfuTransferManager.State
        ): NotificationResult {

            val isSynced = syncState.isSynced
            val isRequired = transferState is WfuTransferManager.State.WaitingForReboot

            return when {
                !isSynced || !isRequired || dismissed -> NotificationResult.Clear
                else -> NotificationResult.Unilateral(
                    locus
                )
            }
        }

        /**
         * Picks the view callback for the result and runs it on the handler's looper: directly
         * when already on that thread, otherwise posted.
         */
        private fun updateGiveConsentNotification(result: NotificationResult) {
            val handler = handler
            when (result) {
                is NotificationResult.Clear -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onClearGiveConsent()
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onClearGiveConsent() })
                        }
                    }
                }
                is NotificationResult.Unilateral -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onGiveConsent()
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onGiveConsent() })
                        }
                    }
                }
                is NotificationResult.ToLocus -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onGiveConsent(result.locus)
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onGiveConsent(result.locus) })
                        }
                    }
                }
                is NotificationResult.Both -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onGiveConsentBoth()
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onGiveConsentBoth() })
                        }
                    }
                }
            }
            // Stored after the callback is dispatched. In the posted case the store can happen
            // before the view method actually runs.
            consentRequiredResult.set(result)
        }

        /**
         * Waiting-for-reboot counterpart of updateGiveConsentNotification, using the same thread
         * rule.
         */
        private fun updateWaitingForRebootNotification(result: NotificationResult) {
            val handler = handler
            when (result) {
                is NotificationResult.Clear -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onClearWaitingForReboot()
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onClearWaitingForReboot() })
                        }
                    }
                }
                is NotificationResult.Unilateral -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onWaitingForReboot()
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onWaitingForReboot() })
                        }
                    }
                }
                is NotificationResult.ToLocus -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onWaitingForReboot(result.locus)
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onWaitingForReboot(result.locus) })
                        }
                    }
                }
                is NotificationResult.Both -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached(MvpBasePresenter.ViewAction<View> {
                            it.onWaitingForRebootBoth()
                        })
                    } else {
                        handler.post {
                            ifViewAttached(MvpBasePresenter.ViewAction<View> { it.onWaitingForRebootBoth() })
                        }
                    }
                }
            }
            // This stored value is what processBilateralWaitingForReboot compares against Clear.
            waitingForRebootResult.set(result)
        }
    }

    /**
     * Callbacks the presenter invokes on the handler's thread. The Locus overloads cover one side
     * of a pair, the no-argument ones a unilateral setup, and the Both variants both sides.
     */
    interface View : Notification.View<Error> {

        fun onGiveConsent(locus: Locus)

        fun onGiveConsent()

        fun onGiveConsentBoth()

        fun onClearGiveConsent()

        fun onWaitingForReboot(locus: Locus)

        fun onWaitingForReboot()

        fun onWaitingForRebootBoth()

        fun onClearWaitingForReboot()

        /**
         * Called after a pressed notification's dismissal has been written.
         */
        fun onForegroundGiveConsent()

        fun onForegroundWaitingForReboot()
    }

    abstract class Error : Notification.Error()

    /**
     * Outcome of one notification for the current device set. Unilateral and ToLocus write the
     * same DAO flag but reach different view callbacks.
     */
    private sealed class NotificationResult {
        object Clear : NotificationResult()
        /**
         * Single-device setup, for the locus of the first usable connector.
         */
        data class Unilateral(val locus: Locus) : NotificationResult()
        /**
         * Two-device setup in which only this locus needs the notification.
         */
        data class ToLocus(val locus: Locus) : NotificationResult()
        /**
         * Two-device setup in which both loci need it; dismissal writes every value in
         * Locus.values.
         */
        object Both : NotificationResult()
    }

    /**
     * Snapshot of all inputs for both pipelines. Equality across these five fields drives
     * distinctUntilChanged, and updateAvailableDismissed carries the give-consent dismissed flags.
     */
    private data class CombinedDataNotificationState constructor(
        val updateAvailableDismissed: BiPair<Boolean>,
        val waitingForRebootDismissed: BiPair<Boolean>,
        val syncState: BiPair<SyncState>,
        val bundleState: BiPair<WfuBundleFsm.State>,
        val transferState: BiPair<WfuTransferManager.State>
    )
}
