/*
 * Runs a flexible Play Core in-app update as a reactive state machine whose only output is
 * appUpdateStateObservable. checkUpdate and the install listener registered by downloadConfirmed
 * push raw states into appUpdateStateSubject. A stored last-request timestamp and a delay decide
 * when a download prompt is due. The combined stream releases DOWNLOAD_CONFIRMATION only when the
 * prompt is due and not already requested. suppressDownloadConfirmation stores the current time to
 * restart that wait. Callers move from checkUpdate to requestDownloadConfirmation, then
 * downloadConfirmed, then installConfirmed once INSTALL_CONFIRMATION appears.
 */
package com.privario.clientremote.inappupdate

import android.app.Activity
import android.content.IntentSender

import androidx.annotation.VisibleForTesting

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.AppUpdateDao
import com.privario.nucleussmart.core.manager.AppUpdateManagerDelegate
import com.privario.nucleussmart.core.manager.AppUpdateState
import com.privario.nucleussmart.core.manager.AppUpdateState.CHECK_REQUIRED
import com.privario.nucleussmart.core.manager.AppUpdateState.DOWNLOAD_CONFIRMATION
import com.privario.nucleussmart.core.manager.AppUpdateState.DOWNLOAD_CONFIRMED
import com.privario.nucleussmart.core.manager.AppUpdateState.INSTALL_CONFIRMATION
import com.privario.nucleussmart.core.manager.AppUpdateState.PENDING_DOWNLOAD_CONFIRMATION
import com.privario.nucleussmart.core.manager.AppUpdateState.UPDATE_FAILED
import com.privario.nucleussmart.core.util.InAppUpdateDownloadConfirmationDelay
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.FrameworkDependency
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class PlayCoreAppUpdateManagerDelegate(
    private val appUpdateManager: AppUpdateManager,
    private val frameworkDependency: FrameworkDependency,
    private val inAppUpdateDownloadConfirmationDelay: InAppUpdateDownloadConfirmationDelay,
    private val appUpdateDao: AppUpdateDao
) : AppUpdateManagerDelegate {

    /**
     * Holds the DAO save subscriptions started by suppressDownloadConfirmation.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts false, so the combined streams can emit before any timer fires.
     */
    private val dueForDownloadConfirmationSubject = BehaviorSubject.createDefault(false)

    /**
     * Each stored timestamp is turned into a delay, and true is emitted when it runs out.
     * switchMap drops a pending timer when a newer timestamp arrives, so only the latest one
     * counts.
     */
    private val dueForDownloadConfirmationObservable =
        dueForDownloadConfirmationSubject
            .mergeWith(
                appUpdateDao
                    .getDownloadConfirmationRequestedTimeStamp()
                    .subscribeOn(Schedulers.io())
                    .map { calculateNextDownloadConfirmationDelay(it) }
                    .switchMap { Observable.just(true).delay(it, TimeUnit.MILLISECONDS) }
            )

    /**
     * Set true only after the update flow has started, so the same prompt is not shown twice.
     */
    @VisibleForTesting
    val downloadConfirmationRequestedSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)

    /**
     * True only when a prompt is due and none is outstanding. Both sources have defaults, so
     * combineLatest emits at once, and distinctUntilChanged passes only real flips.
     */
    private val downloadConfirmationRequiredObservable =
        Observable.combineLatest(
            downloadConfirmationRequestedSubject,
            dueForDownloadConfirmationObservable,
            { downloadConfirmationRequested: Boolean, dueForDownloadConfirmation: Boolean ->
                !downloadConfirmationRequested && dueForDownloadConfirmation
            }
        ).distinctUntilChanged()

    /**
     * Raw state before the confirmation gating; it starts as CHECK_REQUIRED.
     */
    private val appUpdateStateSubject: BehaviorSubject<AppUpdateState> = BehaviorSubject.createDefault(CHECK_REQUIRED)

    override val appUpdateStateObservable: Observable<AppUpdateState> = Observable.combineLatest(
        downloadConfirmationRequiredObservable,
        appUpdateStateSubject,
        { downloadConfirmationRequired: Boolean, appUpdateState: AppUpdateState ->
            when (appUpdateState) {
                // A raw DOWNLOAD_CONFIRMATION is held back as PENDING_DOWNLOAD_CONFIRMATION until
                // the gate opens, for example while the timer is still running.
                AppUpdateState.DOWNLOAD_CONFIRMATION -> {
                    if (downloadConfirmationRequired) {
                        DOWNLOAD_CONFIRMATION
                    } else {
                        PENDING_DOWNLOAD_CONFIRMATION
                    }
                }
                // A raw PENDING_DOWNLOAD_CONFIRMATION is shown to observers as CHECK_REQUIRED.
                PENDING_DOWNLOAD_CONFIRMATION -> CHECK_REQUIRED
                else -> appUpdateState
            }
        }
    ).distinctUntilChanged()

    /**
     * Queries Play for update info and maps it to a raw state. Only the success callback is
     * attached.
     */
    override fun checkUpdate() {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                when {
                    // Install status is checked before availability, so a download in progress
                    // never causes a second prompt.
                    appUpdateInfo.installStatus() ==
                        InstallStatus.DOWNLOADING -> {
                        appUpdateStateSubject.onNext(CHECK_REQUIRED)
                    }
                    appUpdateInfo.installStatus() ==
                        InstallStatus.DOWNLOADED -> {
                        // An update that is downloaded but not installed goes straight to the
                        // install prompt.
                        appUpdateStateSubject.onNext(INSTALL_CONFIRMATION)
                    }
                    appUpdateInfo.installStatus() == InstallStatus.FAILED ||
                        appUpdateInfo.installStatus() == InstallStatus.CANCELED -> {
                        // A failed or cancelled install restarts the wait before the next prompt.
                        suppressDownloadConfirmation()
                    }
                    // Only updates that allow the FLEXIBLE type lead to a prompt.
                    appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo
                            .isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                        appUpdateStateSubject.onNext(DOWNLOAD_CONFIRMATION)
                    }
                    else -> {
                        appUpdateStateSubject.onNext(CHECK_REQUIRED)
                    }
                }
            }
    }

    /**
     * Clears the request flag and marks the download as confirmed. It then follows the download
     * through the Play install listener.
     */
    override fun downloadConfirmed() {
        downloadConfirmationRequestedSubject.onNext(false)
        appUpdateStateSubject.onNext(DOWNLOAD_CONFIRMED)
        appUpdateManager.registerListener { state ->
            when {
                // The DOWNLOADING and INSTALLED statuses leave the state unchanged.
                state.installStatus() == InstallStatus.DOWNLOADING -> {
                }
                state.installStatus() == InstallStatus.DOWNLOADED -> {
                    appUpdateStateSubject.onNext(INSTALL_CONFIRMATION)
                }
                state.installStatus() == InstallStatus.INSTALLED -> {
                }
                state.installStatus() == InstallStatus.CANCELED ||
                    state.installStatus() == InstallStatus.FAILED -> {
                    suppressDownloadConfirmation()
                }
            }
        }
    }

    /**
     * Completes the install, then resets both flags and the state so the next check starts fresh.
     */
    override fun installConfirmed() {
        appUpdateManager.completeUpdate()
        dueForDownloadConfirmationSubject.onNext(false)
        downloadConfirmationRequestedSubject.onNext(false)
        appUpdateStateSubject.onNext(CHECK_REQUIRED)
    }

    override fun requestDownloadConfirmation(activity: Activity) {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                try {
                    // Opens the Play update dialog for the FLEXIBLE type, with the given request
                    // code.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        activity,
                        1230
                    )
                    // Runs only if starting the flow did not throw; after that,
                    // DOWNLOAD_CONFIRMATION is reported as pending.
                    downloadConfirmationRequestedSubject.onNext(true)
                } catch (e: IntentSender.SendIntentException) {
                    SLog.e("Error sending through a PendingIntent to request an update.", e)
                }
            }
    }

    /**
     * Hides any prompt at once, then saves the current time as the start of the next wait.
     */
    override fun suppressDownloadConfirmation() {
        dueForDownloadConfirmationSubject.onNext(false)
        val frameworkCurrentTimeMillis = frameworkDependency.date.time
        disposables += appUpdateDao.saveDownloadConfirmationRequestedTimeStamp(
            frameworkCurrentTimeMillis
        ).subscribeOn(Schedulers.io()).subscribe(
            {
                // After a successful save, the request flag is cleared and the state goes back to
                // CHECK_REQUIRED. A failed save reports UPDATE_FAILED.
                downloadConfirmationRequestedSubject.onNext(false)
                appUpdateStateSubject.onNext(CHECK_REQUIRED)
            },
            { appUpdateStateSubject.onNext(UPDATE_FAILED) }
        )
    }

    /**
     * This function determines based on the last download confirmation request time when the next
     * steps should be executed
     *
     * @param lastDownloadConfirmationRequestTimeStamp: The time(ms) when a download confirmation
     * was requested the last time
     * @return the delay in ms to post the event downloadConfirmDue
     *
     */
    private fun calculateNextDownloadConfirmationDelay(
        lastDownloadConfirmationRequestTimeStamp: Long
    ): Long {
        val frameworkCurrentTimeMillis = frameworkDependency.date.time
        // The result is clamped to the range 0 to nextConfirmationInMillis(), and a negative
        // timestamp counts as 0. For example, take next = 10000. A stamp 4000 ms ago gives
        // min(10000, 6000) = 6000. A stamp 5000 ms in the future gives min(10000, 15000) = 10000.
        // A stamp of 0 gives a negative sum, so the result is 0 and the prompt is due at once.
        return Math.max(
            0L,
            Math.min(
                inAppUpdateDownloadConfirmationDelay.nextConfirmationInMillis(),
                Math.max(0L, lastDownloadConfirmationRequestTimeStamp) +
                    inAppUpdateDownloadConfirmationDelay.nextConfirmationInMillis() -
                    frameworkCurrentTimeMillis
            )
        )
    }
}
