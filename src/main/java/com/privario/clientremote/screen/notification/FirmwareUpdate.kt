/*
 * Drives two firmware-update notifications, one asking for consent and one reporting a device
 * waiting to reboot, each judged per Locus through BiPair values. Presenter.start subscribes to
 * two streams that, while the app is in BACKGROUND, combine dismissal flags from
 * NotificationStateDao with sync, bundle and transfer state from the SPAPI service, reduce each
 * snapshot to a NotificationResult and hand it to the View on the main thread. In any other app
 * state both streams emit Clear. Delete and press handlers store dismissal flags for the loci in
 * the current result, and stop disposes every subscription before disconnecting.
 */
package com.privario.clientremote.screen.notification

import com.privario.nucleussmart.core.connection.SpapiConnected
import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.isSynced
import com.privario.sabretooth.model.multiply
import com.privario.sabretooth.model.multiplyNegated
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Notification
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import com.privario.wfu.data.NotificationStateDao
import com.privario.wfu.util.getUpdatingLocii
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

object FirmwareUpdate {

    /**
     * Outcome of one evaluation: Clear hides the notification, ToLocus targets the single locus
     * that qualifies and Both covers every locus. start maps each variant to a View callback, and
     * the mark methods map it to dismissal writes.
     */
    private sealed class NotificationResult {
        object Clear : NotificationResult()
        data class Unilateral(val locus: Locus) : NotificationResult()
        data class ToLocus(val locus: Locus) : NotificationResult()
        object Both : NotificationResult()
    }

    /**
     * One snapshot of the five per-locus inputs. Because it is a data class, distinctUntilChanged
     * compares all five fields and drops snapshots equal to the previous one.
     */
    private data class CombinedDataNotificationState(
        val updateAvailableDismissed: BiPair<Boolean>,
        val waitingForRebootDismissed: BiPair<Boolean>,
        val syncState: BiPair<SyncState>,
        val bundleState: BiPair<WfuBundleFsm.State>,
        val transferState: BiPair<WfuTransferManager.State>
    )

    /**
     * Must be started and stopped by its owner. start opens the SPAPI connection and the two
     * notification subscriptions, and stop tears both down. Each notification result is computed
     * off the main thread, and view callbacks run on the main thread.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    class Presenter @Inject constructor(
        private val applicationStateObservable: Observable<ApplicationState>,
        private val notificationDao: NotificationStateDao,
        override val serviceConnector: SpapiService.Connector
    ) : Notification.Presenter<View>(), SpapiConnected {

        /**
         * Holds every subscription made by start and by the dismiss handlers, so stop can end them
         * all at once.
         */
        private val disposables = CompositeDisposable()

        /**
         * Last give-consent result pushed to the view, written on the main thread after each view
         * update.
         */
        private val consentRequiredResult = AtomicReference<NotificationResult>(NotificationResult.Clear)
        /**
         * Last waiting-for-reboot result pushed to the view. processBilateralWaitingForReboot
         * reads it on a background thread, so the AtomicReference makes the main-thread write
         * visible there.
         */
        private val waitingForRebootResult = AtomicReference<NotificationResult>(NotificationResult.Clear)

        /**
         * Swipe-away path: only stores the dismissal on the io scheduler and does not touch the
         * view.
         */
        fun processGiveConsentDeleted() {
            disposables += dismissGiveConsent().subscribeOn(Schedulers.io()).subscribe()
        }

        /**
         * Tap path: stores the dismissal first and calls onForegroundGiveConsent on the main
         * thread only after the write completes.
         */
        fun processGiveConsentPressed() {
            disposables += dismissGiveConsent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { onForegroundGiveConsent() } }
        }

        fun processWaitingForRebootDeleted() {
            disposables += dismissWaitingForReboot().subscribeOn(Schedulers.io()).subscribe()
        }

        fun processWaitingForRebootPressed() {
            disposables += dismissWaitingForReboot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { onForegroundWaitingForReboot() } }
        }

        /**
         * The connection is requested before the streams are built, because both streams reach the
         * SPAPI service through service.
         */
        fun start() {
            connectSpapi()

            disposables += observeGiveConsentNotification()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    when (result) {
                        is NotificationResult.Clear -> applyView { onClearGiveConsent() }
                        is NotificationResult.Unilateral -> applyView { onGiveConsent() }
                        is NotificationResult.ToLocus -> applyView { onGiveConsent(result.locus) }
                        is NotificationResult.Both -> applyView { onGiveConsentBoth() }
                    }
                    // Stored after the view call, so the value always matches what the view was
                    // last told.
                    consentRequiredResult.set(result)
                }

            disposables += observeWaitingForRebootNotification()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    when (result) {
                        is NotificationResult.Clear -> applyView { onClearWaitingForReboot() }
                        is NotificationResult.Unilateral -> applyView { onWaitingForReboot() }
                        is NotificationResult.ToLocus -> applyView { onWaitingForReboot(result.locus) }
                        is NotificationResult.Both -> applyView { onWaitingForRebootBoth() }
                    }
                    // processBilateralWaitingForReboot reads this value to decide whether a
                    // one-sided reminder may appear yet.
                    waitingForRebootResult.set(result)
                }
        }

        fun stop() {
            // clear disposes the subscriptions but keeps the container usable, so start can run
            // again after stop. Subscriptions end before the connection is dropped.
            disposables.clear()
            disconnectSpapi()
        }

        /**
         * switchMap disposes the background listener as soon as the state leaves BACKGROUND, so no
         * snapshot computed earlier can reach the view afterwards. The trailing
         * distinctUntilChanged stops repeated equal results from calling the view again.
         */
        private fun observeGiveConsentNotification(): Observable<NotificationResult> {
            return applicationStateObservable
                .observeOn(Schedulers.computation())
                .distinctUntilForegroundChanged()
                .switchMap { appState ->
                    if (appState == ApplicationState.BACKGROUND) {
                        // Each return to BACKGROUND opens a fresh combined subscription.
                        startGiveConsent()
                    } else {
                        Observable.just<NotificationResult>(NotificationResult.Clear)
                    }
                }.distinctUntilChanged()
        }

        /**
         * Each snapshot is evaluated inside Single.fromCallable, synchronously on the thread that
         * emitted the snapshot.
         */
        private fun startGiveConsent(): Observable<NotificationResult> {
            return startListeningNotificationState().flatMapSingle { state ->
                Single.fromCallable {
                    processBilateralGiveConsent(state.updateAvailableDismissed,
                            state.syncState,
                            state.bundleState)
                }
            }
        }

        /**
         * combineLatest emits nothing until all five sources have emitted at least once. After
         * that it emits on every change to any source, always using the latest value of each.
         */
        private fun startListeningNotificationState(): Observable<CombinedDataNotificationState> {
            return service.flatMapObservable { spapiService ->
                Observable.combineLatest(
                        notificationDao.observeGiveConsentNotificationDismissed(),
                        notificationDao.observeWaitingForRebootNotificationDismissed(),
                        spapiService.observeSyncState(),
                        spapiService.observeWfuBundleState(),
                        spapiService.observeWfuTransferState(),
                        Function5 { updateAvailableDismissed: BiPair<Boolean>,
                                    waitingForRebootDismissed: BiPair<Boolean>,
                                    syncState: BiPair<SyncState>,
                                    bundleState: BiPair<WfuBundleFsm.State>,
                                    transferState: BiPair<WfuTransferManager.State> ->
                            CombinedDataNotificationState(updateAvailableDismissed,
                                    waitingForRebootDismissed,
                                    syncState,
                                    bundleState,
                                    transferState)
                        }
                ).distinctUntilChanged()
            }
        }

        /**
         * Same structure as the give-consent stream, so its foreground and background behaviour
         * matches.
         */
        private fun observeWaitingForRebootNotification(): Observable<NotificationResult> {
            return applicationStateObservable
                .observeOn(Schedulers.computation())
                .distinctUntilForegroundChanged()
                .switchMap { appState ->
                    if (appState == ApplicationState.BACKGROUND) {
                        startListeningWaitingForReboot()
                    } else {
                        Observable.just<NotificationResult>(NotificationResult.Clear)
                    }
                }.distinctUntilChanged()
        }

        /**
         * Unlike give consent, this evaluation also needs the transfer state.
         */
        private fun startListeningWaitingForReboot(): Observable<NotificationResult> {
            return startListeningNotificationState().flatMapSingle { state ->
                Single.fromCallable {
                    processBilateralWaitingForReboot(state.waitingForRebootDismissed,
                            state.syncState,
                            state.bundleState,
                            state.transferState)
                }
            }
        }

        /**
         * A locus qualifies when its bundle is ConsentRequired, its sync state counts as synced
         * and its consent flag is not dismissed, all combined pairwise through multiply and
         * multiplyNegated. If every side qualifies the result is Both. If only some do, for
         * example the pair (true, false), the result is ToLocus with the locus reported by
         * getLocus(true). Otherwise it is Clear.
         */
        private fun processBilateralGiveConsent(giveConsentDismissed: BiPair<Boolean>,
                                                syncState: BiPair<SyncState>,
                                                bundleState: BiPair<WfuBundleFsm.State>) : NotificationResult {
            val isSelectedBundleSynced = syncState.isSynced()
            val isSelectedBundleConsentRequired = bundleState.mapToPair { it is WfuBundleFsm.State.ConsentRequired }
            val requiredByBoth = isSelectedBundleConsentRequired.multiply(isSelectedBundleSynced)
            val requiredRemindByBoth = requiredByBoth.multiplyNegated(giveConsentDismissed)
            return if (requiredRemindByBoth.any { it }) {
                if (requiredRemindByBoth.all { it }) {
                    NotificationResult.Both
                } else {
                    NotificationResult.ToLocus(requiredRemindByBoth.getLocus(true))
                }
            } else {
                NotificationResult.Clear
            }
        }

        private fun processUnilateralGiveConsent(locus: Locus,
                                                 giveConsentDismissed: Boolean,
                                                 syncState: SyncState,
                                                 bundleState: WfuBundleFsm.State) : NotificationResult {
            val isSelectedBundleSynced = syncState.isSynced
            val isSelectedBundleConsentRequired = bundleState is WfuBundleFsm.State.ConsentRequired
            val requiredRemindUser = isSelectedBundleSynced && isSelectedBundleConsentRequired && giveConsentDismissed.not()
            if (requiredRemindUser) {
                return NotificationResult.Unilateral(locus)
            }
            return NotificationResult.Clear
        }

        /**
         * A locus qualifies when its transfer is WaitingForReboot, it is synced and the flag is
         * not dismissed. If every side qualifies the result is Both, and if none does it is Clear.
         * A single qualifying side is held back while nothing is shown: if the other side is still
         * updating and synced, or is in ConsentReceived or Ready while syncing, the result stays
         * Clear.
         */
        private fun processBilateralWaitingForReboot(waitingForRebootDismissed: BiPair<Boolean>,
                                                     syncState: BiPair<SyncState>,
                                                     bundleState: BiPair<WfuBundleFsm.State>,
                                                     transferState: BiPair<WfuTransferManager.State>) : NotificationResult {
            val isConnected = syncState.mapToPair { it.isSynced }
            val waitingForWfuReboot = transferState.mapToPair { it is WfuTransferManager.State.WaitingForReboot }
            val waitingForWfuRebootAndIsSynced = waitingForWfuReboot.multiply(isConnected)
            val waitingRebootNotDismissAndIsSynced = waitingForWfuRebootAndIsSynced.multiplyNegated(waitingForRebootDismissed)
            val readyToUpdateLocii = bundleState.mapToPair {
                it is WfuBundleFsm.State.ConsentReceived ||
                it is WfuBundleFsm.State.Ready
            }
            // Marks loci whose sync is still in progress. Paired with readiness, it catches a side
            // that has not started its transfer yet.
            val shouldWaitSyncing = syncState.mapToPair { it.isSyncing }
            val readyToUpdateAndSyncing = readyToUpdateLocii.multiply(shouldWaitSyncing)
            // Per-locus flags for bundle and transfer states that getUpdatingLocii treats as
            // updating.
            val isBundleAndTransferStateUpdating = getUpdatingLocii(bundleState, transferState)
            val isBundleAndTransferStateUpdatingAndSynced = isBundleAndTransferStateUpdating.multiply(isConnected)
            return if (waitingRebootNotDismissAndIsSynced.all { it }) {
                NotificationResult.Both
            } else if (waitingRebootNotDismissAndIsSynced.any { it }) {
                // While nothing is shown yet, hold back the single-side notification until the other side settles
                if (waitingForRebootResult.get() == NotificationResult.Clear && (isBundleAndTransferStateUpdatingAndSynced.any { it } || readyToUpdateAndSyncing.any { it })) {
                    NotificationResult.Clear
                } else {
                    NotificationResult.ToLocus(waitingRebootNotDismissAndIsSynced.getLocus(true))
                }
            } else {
                NotificationResult.Clear
            }
        }

        private fun processUnilateralWaitingForReboot(locus: Locus,
                                                      waitingForRebootDismissed: Boolean,
                                                      syncState: SyncState,
                                                      transferState: WfuTransferManager.State) : NotificationResult {
            val isConnected = syncState.isSynced
            val waitingForWfuReboot = transferState is WfuTransferManager.State.WaitingForReboot
            val waitingForWfuRebootAndIsSynced = waitingForWfuReboot && isConnected
            val waitingRebootNotDismissAndIsSynced = waitingForWfuRebootAndIsSynced && waitingForRebootDismissed.not()
            if (waitingRebootNotDismissAndIsSynced) {
                return NotificationResult.Unilateral(locus)
            }
            return NotificationResult.Clear
        }

        /**
         * Subscribes to the stream again and acts on the first result only. If the app is not in
         * BACKGROUND at that moment, that result is Clear and nothing is written.
         */
        private fun dismissGiveConsent(): Completable = observeGiveConsentNotification().firstOrError().flatMapCompletable {
            markGiveConsentDismissed(it)
        }

        /**
         * Sets the dismissed flag only for the loci named in the result. Both writes one flag per
         * entry in Locus.values, combined through merge. subscribeOn applies to whichever
         * Completable the when returns.
         */
        private fun markGiveConsentDismissed(notification: NotificationResult): Completable = when (notification) {
            is NotificationResult.Clear -> Completable.complete()
            is NotificationResult.Unilateral -> notificationDao.setGiveConsentNotificationDismissed(notification.locus, true)
            is NotificationResult.ToLocus -> notificationDao.setGiveConsentNotificationDismissed(notification.locus, true)
            is NotificationResult.Both -> {
                Locus.values.map { notificationDao.setGiveConsentNotificationDismissed(it, true) }.merge()
            }
        }.subscribeOn(Schedulers.io())

        /**
         * Same mapping as markGiveConsentDismissed, but it writes the waiting-for-reboot flags.
         */
        private fun markWaitingForRebootDismissed(notification: NotificationResult): Completable = when (notification) {
            is NotificationResult.Clear -> Completable.complete()
            is NotificationResult.Unilateral -> notificationDao.setWaitingForRebootNotificationDismissed(notification.locus, true)
            is NotificationResult.ToLocus -> notificationDao.setWaitingForRebootNotificationDismissed(notification.locus, true)
            is NotificationResult.Both -> {
                Locus.values.map { notificationDao.setWaitingForRebootNotificationDismissed(it, true) }.merge()
            }
        }.subscribeOn(Schedulers.io())

        /**
         * Acts on the first result of a fresh subscription, just as dismissGiveConsent does.
         */
        private fun dismissWaitingForReboot(): Completable = observeWaitingForRebootNotification().firstOrError().flatMapCompletable {
            markWaitingForRebootDismissed(it)
        }
    }

    /**
     * Callbacks the Presenter invokes on the main thread, one group per notification: targeted,
     * both loci, cleared, and a foreground action after a tap.
     */
    interface View : Notification.View<Error> {
        fun onGiveConsent(locus: Locus)

        fun onGiveConsentBoth()

        fun onForegroundGiveConsent()

        fun onGiveConsent()

        fun onClearGiveConsent()

        fun onWaitingForReboot(locus: Locus)

        fun onWaitingForRebootBoth()

        fun onForegroundWaitingForReboot()

        fun onWaitingForReboot()

        fun onClearWaitingForReboot()
    }

    /**
     * Error type this notification's View is parameterised with.
     */
    abstract class Error : Notification.Error()
}
