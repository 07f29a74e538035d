/*
 * Runs the firmware-update flow for each locus's connector. A per-locus bundle state machine
 * decides when to check for, download and consent to an update, and a ready bundle is then
 * transferred through WfuTransferManager. start() builds the machines and binds their final states
 * into bundleState. It then wires Rx listeners per connector that feed inputs back into the
 * machines from timers, foreground and sync changes, reminders and firmware-version changes.
 * Transfers go through the private TransferContext, which holds one processor reservation shared
 * by both loci, and other listeners keep the DAO's notification-dismissed flags consistent across
 * both sides.
 */
package com.privario.wfu

import com.privario.atlas.model.DeviceFirmwareVersion_1_0
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.manager.ProcessorOperationManager.Companion.retryWhenIdle
import com.privario.sabretooth.model.ApplicationBuildType
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Fsm
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorOperation
import com.privario.sabretooth.rx.bindTo
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.wfu.WfuBundleFsm.Input
import com.privario.wfu.WfuBundleFsm.State.ConsentRequired
import com.privario.wfu.WfuBundleFsm.State.ReadyToUpdate
import com.privario.wfu.WfuTransferManager.State.Aborted
import com.privario.wfu.WfuTransferManager.State.ActivatingUpdate
import com.privario.wfu.WfuTransferManager.State.WaitingForReboot
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.data.WfuNotificationStateDao
import com.privario.wfu.util.FirmwareUpdateInfo
import com.privario.wfu.util.FirmwareUpdateVersionInfo
import com.privario.wfu.util.WfuNotificationType
import com.privario.wfu.util.semanticVersion

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.max
import kotlin.math.min

/**
 * Uses a [WfuBundleFsm] to determine when to check for firmware updates based on the [applicationState] and
 * [SpapiConnector.dataTimerElapsed]. If a firmware update is downloaded then [WfuBundleFsm] is used
 * to determine when the download can be installed.
 *
 * Installing firmware updates are managed by [WfuTransferManager].
 */
class RealFirmwareUpdateManager(
    private val wfuReminder: WfuReminderDelay,
    private val appBuildType: ApplicationBuildType,
    private val applicationState: Observable<ApplicationState>,
    private val firmwareUpdateStateDao: FirmwareUpdateStateDao,
    private val notificationStateDao: WfuNotificationStateDao,
    private val frameworkDependency: FrameworkDependency,
    private val wfuAnalyticsLogger: WfuAnalytics,
    private val connectors: SpapiConnectors,
    private val operationManager: ProcessorOperationManager,
    private val bundleFsmProvider: (locus: Locus) -> Fsm<WfuBundleFsm.Input, WfuBundleFsm.State>
) : FirmwareUpdateManager {
    /**
     * Assigned in start(), one machine per locus, and it must not be read before the first
     * start(). This is why stop() returns early while not started, and why the public inputs check
     * started first.
     */
    private lateinit var bundleFsm: BiPair<Fsm<WfuBundleFsm.Input, WfuBundleFsm.State>>

    /**
     * One subject per locus, created once with the manager, so the last state stays readable
     * across stop() and start(). Each start() binds the new machine's final state into it.
     */
    override val bundleState = BiPair.both { BehaviorSubject.create<WfuBundleFsm.State>() }

    /**
     * Written only by the readiness listener, with a transfer's states or Idle when no transfer
     * should run. It is read by requestUpdate, the analytics logger and the notification
     * listeners.
     */
    override val transferState = BiPair.both { BehaviorSubject.create<WfuTransferManager.State>() }

    /**
     * Holds Unit from the start, so the readiness listener runs as soon as it subscribes. Each
     * later onNext restarts that listener's inner stream, which re-reads bundle and sync state.
     */
    private val firmwareUpdateTrigger = BehaviorSubject.createDefault(Unit)

    /**
     * Volatile because it is read on Rx scheduler threads as well as by public calls.
     */
    @Volatile
    private var started = false

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Kept apart from disposables so that a new wait for processor idle replaces the previous one
     * without cutting the other listeners.
     */
    private val onIdleCheckDisposable = CompositeDisposable()

    /**
     * Shared by both loci, so both transfers run under a single processor reservation.
     */
    private val transferContext = TransferContext(operationManager)

    /**
     * Returns how long until the next check is due, between 0 and REQUEST_INTERVAL. For example, a
     * check 6 h ago gives 18 h left. A timestamp 10 h in the future gives 34 h, which is capped to
     * 24 h. A negative timestamp is clamped to 0, so the check falls due one interval after time
     * zero, which the clock has long passed, and the result is 0.
     */
    private fun calculateTimeToRequestUpdateCheck(timestamp: Long): Long {
        val nextCheck = max(0L, timestamp) + REQUEST_INTERVAL
        val currentTime = frameworkDependency.date.time
        val remainingTime = max(0L, nextCheck - currentTime)
        return min(REQUEST_INTERVAL, max(0L, remainingTime))
    }

    /**
     * Emits Unit when this locus is synced, firstState is true and firstNotificationState is
     * false, and the opposite connector is synced with secondState and secondNotificationState
     * both true. Callers use that moment to make the opposite side match this one.
     */
    private fun emitWhenShouldAlign(
        locus: Locus,
        firstState: Observable<Boolean>,
        firstNotificationState: Observable<Boolean>,
        secondState: Observable<Boolean>,
        secondNotificationState: Observable<Boolean>
    ) = whenSyncedAndNotDismissed(locus, firstState, firstNotificationState, false)
        .switchMap { canBeAligned ->
            if (!canBeAligned) {
                // Once this side's condition goes false, switchMap drops any wait still pending on
                // the opposite side.
                Observable.empty<Boolean>()
            } else {
                val opposite = locus.opposite
                // Each synced emission from the opposite connector samples the current second pair
                // once, through firstOrError. An emission follows only if both values are true at
                // that moment.
                connectors.get(opposite).syncState
                    .filter { it.isSynced }
                    .switchMap { whenBothTrue(secondState, secondNotificationState).firstOrError().filter { it }.toObservable() }
            }
        }
        .map { Unit }

    /**
     * True while the locus is synced, state is true and the notification flag equals wantedState.
     * Repeated values are suppressed.
     */
    private fun whenSyncedAndNotDismissed(
        locus: Locus,
        state: Observable<Boolean>,
        notificationState: Observable<Boolean>,
        wantedState: Boolean
    ) = whenBothTrue(state, notificationState.map { it == wantedState }).emitWhenSyncedAnd(locus)

    private fun Observable<Boolean>.emitWhenSyncedAnd(locus: Locus) =
        whenBothTrue(connectors.get(locus).syncState.map { it.isSynced }, this)

    private fun manageWfuOperation(
        connector: SpapiConnector,
        locus: Locus,
        readyToUpdate: WfuBundleFsm.State.ReadyToUpdate
    ): Observable<WfuTransferManager.State> {
        // The counter is created per call, so all retries of one transfer share it and a later
        // call starts again from zero. Retrying through retryWhenIdle stops once the count passes
        // RETRIES_WHEN_BUSY.
        val retryAttempts = AtomicInteger(0)

        return Single.fromCallable {
            // Runs on the io scheduler because of subscribeOn. The returned manager's finalState
            // becomes the stream of transfer states.
            transferContext.runTransfer(appBuildType, connector, firmwareUpdateStateDao, readyToUpdate.bundleDirectory)
        }
            .retryWhenIdle(operationManager) { retryAttempts.incrementAndGet() <= RETRIES_WHEN_BUSY }
            .subscribeOn(Schedulers.io())
            .flatMapObservable { it.finalState }
            .observeOn(Schedulers.io())
            .onErrorReturn {
                // Every failure disposes this locus's sender, so the shared reservation can be
                // released. A StartupException is rethrown so that it reaches the readiness
                // listener. Any other error becomes an Aborted state whose second argument is
                // true.
                SLog.e("WfuTransferManager aborted due to error", it)
                transferContext.disposeSender(locus)

                if (it is WfuTransferManager.StartupException) {
                    throw it
                }

                WfuTransferManager.State.Aborted(it, true)
            }
    }

    /**
     * Waits for the first sync that is synced with persisted data, then emits firmware versions
     * that differ from the one before.
     */
    private fun observeFirmwareChanged(connector: SpapiConnector) =
        whenSyncedWithPersisted(connector).andThen(
            Observable.defer {
                val changed = connector.firmwareVersion.distinctUntilChanged()
                when {
                    // A value already present at that point is the current version, not a change,
                    // so it is skipped. Without a value yet, the first one to arrive is passed on.
                    connector.firmwareVersion.hasValue() -> changed.skip(1)
                    else -> changed
                }
            }
        )

    /**
     * Ignored unless the connector is paired and the manager is started. A non-forced request with
     * a ready bundle never starts a new check: it only schedules a transfer retry after an Aborted
     * state that does not ask for a redownload. In every other case the machine receives
     * FirmwareUpdateCheck.
     */
    private fun requestUpdate(connector: SpapiConnector, force: Boolean) {
        if (connector.isPaired && started) {
            val locus = connector.locus
            if (bundleState[locus].value is ReadyToUpdate && !force) {
                when (val transferState = transferState[locus].value) {
                    is Aborted -> {
                        // An abort that asks for a redownload is answered only by the forced call
                        // made from the readiness listener, not by periodic requests.
                        if (transferState.redownload) {
                            return
                        } else {
                            SLog.d("Triggering firmware update for %s when next idling after aborted transfer", locus)
                            // Only the newest wait for idle is kept. When the processor next
                            // idles, the trigger restarts the readiness listener, which retries
                            // the transfer.
                            onIdleCheckDisposable.clear()
                            onIdleCheckDisposable += operationManager.onNextIdle.doOnSuccess {
                                SLog.d("Processor idling: triggering firmware update")
                                firmwareUpdateTrigger.onNext(Unit)
                            }.subscribe()
                        }
                    }
                    else -> Unit
                }
            } else {
                // Reached when the bundle is not ReadyToUpdate or when force is set, for example
                // after an Aborted state that asks for a redownload.
                bundleFsm[locus].consume(Input.FirmwareUpdateCheck)
            }
        }
    }

    /**
     * Delays the reminder by what remains of the reminder interval since "remind later" was
     * pressed. For example, a 4 h interval pressed 1 h ago gives 3 h, and an overdue reminder
     * fires at once. remindLaterPressedTimestamp must be set, or the !! throws.
     */
    private fun scheduleTrigger(state: ConsentRequired): Observable<Unit> {
        val reminder = wfuReminder.nextReminderInMillis(state.remindedTimes)

        return Observable.just(Unit).delay(max(0L, reminder - (frameworkDependency.date.time - state.remindLaterPressedTimestamp!!)), TimeUnit.MILLISECONDS)
    }

    /**
     * Marks every notification flag as dismissed except those of notificationType.
     * WAITING_FOR_REBOOT controls two flags, and NONE dismisses all four.
     */
    private fun showOnly(locus: Locus, notificationType: WfuNotificationType) =
        listOf(
            notificationStateDao.setGiveConsentNotificationDismissed(locus, isDismissed = notificationType != WfuNotificationType.CONSENT_REQUIRED),
            notificationStateDao.setFirmwareUpdatedDismissed(locus, isDismissed = notificationType != WfuNotificationType.FIRMWARE_UPDATED),
            notificationStateDao.setWaitingForRebootDismissed(locus, isDismissed = notificationType != WfuNotificationType.WAITING_FOR_REBOOT),
            notificationStateDao.setWaitingForRebootNotificationDismissed(locus, isDismissed = notificationType != WfuNotificationType.WAITING_FOR_REBOOT)
        ).merge().also {
            // This log runs when the Completable is built, before any write is subscribed.
            SLog.d("Firmware changed and notifications will be reset for %s to %s", locus, notificationType)
        }

    /**
     * Runs per connector, so each side can bring the other side's matching consent and reboot
     * notifications back.
     */
    private fun startAligningNotifications(connector: SpapiConnector) {
        startConsentRequiredNotificationsAlignment(connector)
        startWaitingForRebootNotificationsAlignment(connector)
    }

    /**
     * Passes only the ActivatingUpdate to WaitingForReboot step, plus a first WaitingForReboot
     * value, because the comparer treats every other pair of neighbouring states as equal.
     */
    private fun startAnalyticsLogger() = Locus.forEach { locus ->
        disposables += transferState[locus]
            .observeOn(Schedulers.computation())
            .distinctUntilChanged { s1, s2 -> s1 !is ActivatingUpdate || s2 !is WaitingForReboot }
            .ofType(WaitingForReboot::class.java)
            .subscribe {
                // Requires the connector's firmware version to be set and the bundle state to be
                // ReadyToUpdate when this runs, or the !! or the cast throws in the subscriber.
                wfuAnalyticsLogger.logFirmwareUpdateActivated(
                    FirmwareUpdateInfo(locus, connectors[locus].firmwareVersion.value!!, (bundleState[locus].value as ReadyToUpdate).firmwareVersion)
                )
            }
    }

    private fun startConsentRequiredNotificationsAlignment(connector: SpapiConnector) {
        val locus = connector.locus
        val opposite = locus.opposite

        // When this side shows consent undismissed and the opposite side's consent is dismissed,
        // the opposite machine is reminded without counting the reminder.
        disposables += emitWhenShouldAlign(
            locus,
            bundleState[locus].map { it is ConsentRequired },
            bundleState[locus].map { !(it is ConsentRequired && !it.isDismissed) },
            bundleState[opposite].map { it is ConsentRequired },
            bundleState[opposite].map { !(it is ConsentRequired && !it.isDismissed) }
        ).subscribe {
            bundleFsm[opposite].consume(Input.RemindConsent(changeRemindedTimes = false))
        }

        // When this side's consent notification is visible and the opposite side's consent
        // notification is dismissed, the opposite notification is marked as not dismissed.
        disposables += emitWhenShouldAlign(
            locus,
            bundleState[locus].map { it is ConsentRequired && !it.isDismissed },
            notificationStateDao.getGiveConsentNotificationDismissed(locus),
            bundleState[opposite].map { it is ConsentRequired },
            notificationStateDao.getGiveConsentNotificationDismissed(opposite)
        ).flatMapCompletable {
            notificationStateDao.setGiveConsentNotificationDismissed(opposite, false)
        }.subscribe()
    }

    private fun startDataTimerElapsedBasedUpdater(connector: SpapiConnector) {
        // The first timer emission is skipped. After that, each tick reads the stored check
        // timestamp and requests a check only when it is due, meaning the delay is 0. A missing
        // timestamp produces no request.
        disposables += connector.dataTimerElapsed
            .observeOn(Schedulers.io())
            .skip(1)
            .flatMapMaybe { firmwareUpdateStateDao.getCheckTimestamp(connector.locus).map { calculateTimeToRequestUpdateCheck(it) == 0L } }
            .filter { it }
            .subscribe { requestUpdate(connector, false) }
    }

    private fun startForegroundBasedUpdater(connector: SpapiConnector) {
        // Periodic checks run only while the app is in the foreground and the connector is synced.
        // The sync value is read from connector.isSynced rather than from the emitted item.
        // switchMap stops the interval as soon as either condition turns false.
        disposables += Observable.combineLatest(
            applicationState
                .observeOn(Schedulers.computation())
                .distinctUntilForegroundChanged()
                .map { it.isForeground },
            connector.syncState
                .observeOn(Schedulers.computation())
                .map { connector.isSynced }
                .distinctUntilChanged(),
            BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> listOf(t1, t2).all { it } }
        )
            .switchMap { startUpdater ->
                if (startUpdater) {
                    // The first tick waits for the time left until the check is due, then ticks
                    // repeat every REQUEST_INTERVAL, each one calling requestUpdate.
                    startUpdater(connector)
                } else {
                    Observable.empty()
                }
            }
            .subscribe { requestUpdate(connector, false) }
    }

    private fun startListeningFirmwareVersion(connector: SpapiConnector) {
        disposables += observeFirmwareChanged(connector).subscribe {
            // Any firmware change on the device resets the bundle machine for that locus.
            bundleFsm[connector.locus].consume(Input.Reset)
        }
    }

    private fun startListeningForConsentReminder(connector: SpapiConnector) {
        val locus = connector.locus

        // switchMap cancels a scheduled reminder whenever the bundle state changes. A reminder is
        // scheduled only for a dismissed ConsentRequired state, and it counts toward
        // remindedTimes.
        disposables += bundleState[locus].observeOn(Schedulers.io())
            .switchMap {
                val consentState = it as? WfuBundleFsm.State.ConsentRequired

                if (consentState != null && consentState.isDismissed) {
                    scheduleTrigger(consentState)
                } else {
                    Observable.empty()
                }
            }
            .subscribe { bundleFsm[locus].consume(Input.RemindConsent(changeRemindedTimes = true)) }
    }

    private fun startListeningForFirmwareReadiness(connector: SpapiConnector) {
        val locus = connector.locus

        disposables += firmwareUpdateTrigger.observeOn(Schedulers.io())
            // On firmware trigger, check bundle and connector state.
            // If for some reason the bundle state changed, we want to clear
            // the operation manager when possible.
            .switchMap {
                // Each trigger rebuilds this chain, which disposes any transfer subscription from
                // the previous trigger.
                bundleState[locus].switchMap { state ->
                    when (state) {
                        is WfuBundleFsm.State.ReadyToUpdate -> {
                            // While the bundle is ready, every change in sync disposes the current
                            // sender first. A transfer is then started only while synced, and Idle
                            // is published otherwise.
                            connector.syncState
                                .observeOn(Schedulers.io())
                                .map { it.isSynced }
                                .distinctUntilChanged()
                                .switchMap { isSynced ->
                                    transferContext.disposeSender(locus)
                                    when {
                                        isSynced && state is WfuBundleFsm.State.ReadyToUpdate -> manageWfuOperation(connector, locus, state)
                                        else -> Observable.empty<WfuTransferManager.State>()
                                            .doOnSubscribe { transferState[locus].onNext(WfuTransferManager.State.Idle) }
                                    }
                                }
                        }
                        else -> Observable.empty<WfuTransferManager.State>()
                            .doOnSubscribe {
                                // Any state other than ReadyToUpdate stops a running transfer and
                                // publishes Idle.
                                transferContext.disposeSender(locus)
                                transferState[locus].onNext(WfuTransferManager.State.Idle)
                            }
                    }
                }
            }
            .doOnError { SLog.issue("WFU", "Firmware Update Failed", "%s", it.message) }
            .onErrorResumeNext(Observable.empty())
            .subscribe { transferState[locus].onNext(it); if (it is Aborted) requestUpdate(connector, it.redownload) }
    }

    private fun startListeningNotificationDismissedState(connector: SpapiConnector) {
        val locus = connector.locus

        // Passes a ConsentRequired state that was dismissed followed by one that is not, which is
        // how a reminder shows again. skip(1) drops the first state the subject delivers.
        disposables += bundleState[locus]
            .ofType(ConsentRequired::class.java)
            .distinctUntilChanged { s1, s2 -> !s1.isDismissed || s2.isDismissed }
            .skip(1)
            .observeOn(Schedulers.io())
            .flatMapCompletable {
                showOnly(locus, WfuNotificationType.CONSENT_REQUIRED)
            }
            .subscribe()

        // Passes the step from WaitingForValidBundle to ConsentRequired, so a newly needed consent
        // shows only its own notification.
        disposables += bundleState[locus]
            .distinctUntilChanged { s1, s2 -> s1 !is WfuBundleFsm.State.WaitingForValidBundle || s2 !is WfuBundleFsm.State.ConsentRequired }
            .skip(1)
            .observeOn(Schedulers.io())
            .flatMapCompletable {
                showOnly(locus, WfuNotificationType.CONSENT_REQUIRED)
            }
            .subscribe()

        // The step from ActivatingUpdate to WaitingForReboot shows only the reboot notifications.
        disposables += transferState[locus]
            .distinctUntilChanged { s1, s2 -> s1 !is ActivatingUpdate || s2 !is WaitingForReboot }
            .ofType(WaitingForReboot::class.java)
            .observeOn(Schedulers.io())
            .flatMapCompletable {
                showOnly(locus, WfuNotificationType.WAITING_FOR_REBOOT)
            }
            .subscribe()

        // After a firmware change while a bundle is ready, a device version that matches the
        // bundle's version shows "firmware updated". Any other version dismisses all the
        // notifications.
        disposables += Observable.combineLatest(
            observeFirmwareChanged(connector),
            bundleState[locus].ofType(ReadyToUpdate::class.java),
            BiFunction<FirmwareVersionVal, WfuBundleFsm.State.ReadyToUpdate, WfuNotificationType> { firmwareVersion, readyToUpdate ->
                if (firmwareVersion.semanticVersion == readyToUpdate.firmwareVersion.semanticVersion) {
                    WfuNotificationType.FIRMWARE_UPDATED
                } else {
                    WfuNotificationType.NONE
                }
            })
            .observeOn(Schedulers.io())
            .flatMapCompletable {
                showOnly(locus, it)
            }
            .subscribe()
    }

    /**
     * With no stored timestamp, Int.MIN_VALUE makes calculateTimeToRequestUpdateCheck return 0, so
     * the first tick fires at once. A check made 20 h ago instead delays the first tick by 4 h.
     */
    private fun startUpdater(connector: SpapiConnector): Observable<Unit> =
        firmwareUpdateStateDao.getCheckTimestamp(connector.locus).defaultIfEmpty(Int.MIN_VALUE.toLong()).flatMapObservable {
            Observable.interval(calculateTimeToRequestUpdateCheck(it), REQUEST_INTERVAL, TimeUnit.MILLISECONDS).map { Unit }
        }

    private fun startWaitingForRebootNotificationsAlignment(connector: SpapiConnector) {
        val locus = connector.locus
        val opposite = locus.opposite

        // Brings back the opposite side's dismissed reboot flag while this side waits for a reboot
        // with the flag not dismissed. The second stream does the same for the reboot notification
        // flag.
        disposables += emitWhenShouldAlign(
            locus,
            transferState[locus].map { it is WaitingForReboot },
            notificationStateDao.getWaitingForRebootDismissed(locus),
            transferState[opposite].map { it is WaitingForReboot },
            notificationStateDao.getWaitingForRebootDismissed(opposite)
        ).flatMapCompletable {
            notificationStateDao.setWaitingForRebootDismissed(opposite, false)
        }.subscribe()

        disposables += emitWhenShouldAlign(
            locus,
            transferState[locus].map { it is WaitingForReboot },
            notificationStateDao.getWaitingForRebootNotificationDismissed(locus),
            transferState[opposite].map { it is WaitingForReboot },
            notificationStateDao.getWaitingForRebootNotificationDismissed(opposite)
        ).flatMapCompletable {
            notificationStateDao.setWaitingForRebootNotificationDismissed(opposite, false)
        }.subscribe()
    }

    /**
     * Emits only when the combined value changes, so it re-emits on each flip between true and
     * false.
     */
    private fun whenBothTrue(first: Observable<Boolean>, second: Observable<Boolean>) =
        Observable.combineLatest(
            first,
            second,
            BiFunction<Boolean, Boolean, Boolean> { t1, t2 ->
                t1 && t2
            }
        ).distinctUntilChanged()

    /**
     * Completes on the first persisted sync. Later syncs are ignored.
     */
    private fun whenSyncedWithPersisted(connector: SpapiConnector) = connector.syncState.filter { it.isSyncedWithPersisted }.firstOrError().ignoreElement()

    /**
     * Only synced connectors are asked, and without force, so a ready bundle is handled as in
     * requestUpdate.
     */
    override fun checkFirmwareUpdate() {
        if (!started) return

        Locus.forEach { locus ->
            connectors[locus].takeIf { it.isSynced }
                ?.let { requestUpdate(it, false) }
        }
    }

    override fun getEstimatedTimeLeft(locus: Locus) = transferContext.sender[locus]?.getEstimatedTimeLeft()

    /**
     * NaN means that no transfer is running for the locus.
     */
    override fun getProgress(locus: Locus) = transferContext.sender[locus]?.getProgress() ?: Float.NaN

    override fun giveConsent(locus: Locus): FirmwareUpdateInfo? {
        if (!started) return null

        val consentState = bundleState[locus].value as? ConsentRequired
        val connectorState = connectors[locus]

        // Consent is taken only while synced and in ConsentRequired, and null is returned
        // otherwise. The returned info pairs the device's current firmware version, which must be
        // set, with the bundle's version.
        return if (connectorState.isSynced && consentState != null) {
            FirmwareUpdateInfo(locus, connectorState.firmwareVersion.value!!, consentState.firmwareVersion)
                .also { bundleFsm[locus].consume(Input.GiveConsent) }
        } else {
            null
        }
    }

    /**
     * Inputs from outside are dropped while unpaired or stopped.
     */
    override fun notifyFirmwareDownloaded(locus: Locus, file: File, firmwareVersion: DeviceFirmwareVersion_1_0) {
        if (connectors[locus].isPaired && started) {
            bundleFsm[locus].consume(Input.FirmwareDownloaded(file, firmwareVersion))
        }
    }

    override fun notifyFirmwareUpdateChecked(locus: Locus, updateInfo: FirmwareUpdateVersionInfo?) {
        if (connectors[locus].isPaired && started) {
            bundleFsm[locus].consume(Input.FirmwareUpdateCheckResult(updateInfo))
        }
    }

    override fun remindLater(locus: Locus) {
        if (!started) return

        // Reads the machine's own final state, which is the same value that is bound into
        // bundleState.
        if (bundleFsm[locus].finalState.value is ConsentRequired && connectors[locus].isSynced) {
            bundleFsm[locus].consume(Input.RemindLater)
        }
    }

    override fun start() {
        // Clears any earlier run, so start() can be called again. On the first call, stop()
        // returns before it would touch the unset bundleFsm.
        stop()

        if (appBuildType.isDebug) {
            Locus.forEach { locus ->
                disposables += bundleState[locus].subscribe { SLog.d("Firmware update state: Locus: %s, state: %s", locus, it) }
            }
        }

        // New machines are built on every start(), while the bundleState subjects stay the same.
        bundleFsm = Locus.map {
            bundleFsmProvider(it).also { fsm ->
                disposables += fsm.finalState.bindTo(bundleState[it]).subscribe()
            }
        }

        // Set before the listeners are wired, so that requestUpdate, which checks it, accepts the
        // calls they make.
        started = true

        for (connectorState in connectors) {
            startDataTimerElapsedBasedUpdater(connectorState)
            startForegroundBasedUpdater(connectorState)
            startListeningForConsentReminder(connectorState)
            startListeningForFirmwareReadiness(connectorState)
            startListeningFirmwareVersion(connectorState)
            startListeningNotificationDismissedState(connectorState)
            startAligningNotifications(connectorState)
        }

        startAnalyticsLogger()
    }

    override fun stop() {
        if (!started) {
            return
        }

        started = false

        // clear() rather than dispose(), so both containers accept new subscriptions on the next
        // start().
        disposables.clear()
        onIdleCheckDisposable.clear()
        // Stops both transfers and completes the processor reservation before the machines are
        // disposed.
        transferContext.disposeAll()

        Locus.forEach { bundleFsm[it].dispose() }
    }

    /**
     * Holds the transfer manager for each locus and one processor reservation shared by both. The
     * sender object is the lock that guards the senders and the reservation.
     */
    private class TransferContext(
        val operationManager: ProcessorOperationManager
    ) : ProcessorOperationManager.ReservationRequest {
        /**
         * Null means no reservation is held. The first transfer creates it, and it is completed
         * once TransferCompleteCheck holds for both senders or on disposeAll.
         */
        @Volatile
        private var reservation: ProcessorOperationManager.RunningOperation? = null

        val sender = BiPair.Nullable<WfuTransferManager>(null, null)

        private fun clearReservation(reason: String) {
            synchronized(sender) {
                reservation?.let {
                    it.complete()
                    SLog.i("WFU: $reason - completing processor reservation")
                }

                reservation = null
            }
        }

        private fun transferComplete() {
            synchronized(sender) {
                // Called both when a sender is removed and through each manager's onDispose. The
                // reservation is released only when both sides pass TransferCompleteCheck.
                if (sender.areBoth(TransferCompleteCheck)) {
                    clearReservation("no incomplete transfers")
                }
            }
        }

        fun disposeAll() {
            synchronized(sender) {
                clearReservation("disposeAll")
                Locus.forEach { locus -> disposeSender(locus) }
            }
        }

        fun disposeSender(locus: Locus) {
            synchronized(sender) {
                // Disposing can call transferComplete through onDispose, which re-enters this
                // lock; Java monitors allow that.
                sender[locus]?.dispose()
                sender[locus] = null
                transferComplete()
            }
        }

        /**
         * The operation manager calls this when another operation takes the processor, and every
         * transfer is then dropped.
         */
        override fun interruptBy(runnableOperation: ProcessorOperation.RunnableOperation) {
            SLog.i("Firmware update interrupted by %s", runnableOperation)
            disposeAll()
        }

        fun runTransfer(
            appBuildType: ApplicationBuildType,
            connector: SpapiConnector,
            firmwareUpdateDao: FirmwareUpdateStateDao,
            firmwareDirectory: File
        ): WfuTransferManager {
            val locus = connector.locus

            // Built outside the lock. Its onDispose hook lets each transfer re-check whether the
            // reservation can be released.
            val currentSender = WfuTransferManager(
                appBuildType,
                connector,
                firmwareUpdateDao,
                firmwareDirectory,
                onDispose = { this.transferComplete() }
            )

            synchronized(sender) {
                // Only the first transfer reserves the processor. A transfer on the other locus
                // reuses the same reservation.
                if (reservation == null) {
                    SLog.d("WFU: %s - reserving processor for update", locus)
                    reservation = operationManager.reserve(ProcessorOperation.wfu, this)
                } else {
                    SLog.d("WFU: %s - processor already reserved", locus)
                }

                sender[locus] = currentSender

                // Started under the lock, so disposeAll or disposeSender cannot run between
                // storing the sender and starting it.
                currentSender.start()
            }

            return currentSender
        }
    }

    companion object {
        @Deprecated("Deprecated")
        private const val RETRIES_WHEN_BUSY = 25

        @Deprecated("Deprecated")
        private val REQUEST_INTERVAL = TimeUnit.HOURS.toMillis(24)
    }
}
