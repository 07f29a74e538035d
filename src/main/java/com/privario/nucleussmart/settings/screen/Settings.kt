/*
 * Drives the settings screen by subscribing, on start, to several reactive sources and pushing
 * each result to the view on the main thread. Those sources are data-sync visibility, processor
 * laterality, the account's carer flag, firmware bundle states and the privacy badge count. Most
 * user actions forward straight to a view navigation callback. Account details and logout instead
 * run asynchronous chains that report progress, results and errors back through the view. All
 * subscriptions share one CompositeDisposable: stop() clears it and disconnects the service, and
 * logout() clears it before starting its own chain.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.atlas.Atlas
import com.privario.atlas.AtlasException
import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.core.manager.ErrorStateManager
import com.privario.nucleussmart.core.util.AppMode
import com.privario.nucleussmart.core.util.badgeNotificationCount
import com.privario.nucleussmart.core.util.countStreamingEnabled
import com.privario.nucleussmart.settings.util.AnalyticsLogger
import com.privario.nucleussmart.settings.util.RequestBluetooth
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.isRemoteCheckAvailable
import com.privario.spapi.SpapiManager
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import kotlin.math.min

object Settings {

    interface View : Screen.View<Error> {

        fun onShowAbout()
        fun onShowBilateralControl()
        fun onShowDataSync()
        fun onShowFirmwareUpdate()
        fun onShowNotifications()
        fun onShowProcessorSettings()
        fun onOpenAccountDetails(url: String)
        fun onLoggedOut(countStreamingEnabled: Int)
        fun onAudioStreamingSettings()
        fun onRequestBluetooth()
        fun onShowAccountDeletion()
        fun onShowLoggingOutProgress()
        fun onConnecting(isConnecting: Boolean)
        fun onDataSyncNotificationsCountChanged(count: Int)
        fun onFirmwareNotificationsCountChanged(count: Int)
        fun onDataSyncShown(isDataSyncShown: Boolean)
        fun onFirmwareUpdateShown(isFirmwareUpdateShown: Boolean)
        fun onBilateralControlSupported(supported: Boolean)
        fun onUserCarer(isCarer: Boolean)
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<WfuSpapiService>,
        spapiManager: SpapiManager,
        private val atlas: Atlas,
        private val atlasAccountDao: AtlasAccountDao,
        private val networkConnectivity: NetworkConnectivity,
        private val daoCleaner: DaoCleaner,
        private val settingsDao: SettingsDao,
        private val errorStateManager: ErrorStateManager,
        internal val appMode: AppMode,
        private val analyticsLogger: AnalyticsLogger,
        private val privacySettingsDao: PrivacySettingsDao,
        private val featureAvailabilityStateDao: FeatureAvailabilityStateDao
    ) : Screen.Presenter<View>(), BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

        /**
         * Built here from spapiManager rather than injected; logout() calls its ensureBluetooth,
         * and onRequestBluetoothResponse() passes the user's answer back to it.
         */
        private val requestBluetooth = RequestBluetooth(spapiManager)
        /**
         * Holds every subscription made by start(), accountDetails() and logout(); clear()
         * disposes them but keeps the container usable, so start() can add to it again after
         * stop().
         */
        private val disposables = CompositeDisposable()

        override fun start() {
            // The service is connected before the streams below that are built from
            // serviceConnector.service and service are subscribed.
            connectSpapi()
            // Set synchronously, before any stream emits, so the firmware entry is hidden in demo
            // mode from the first frame.
            applyView { onFirmwareUpdateShown(!appMode.isDemoMode) }

            // In demo mode onDataSyncShown is never called, so the data-sync entry keeps whatever
            // state the view starts with.
            if (!appMode.isDemoMode) {
                disposables += settingsDao.dataSyncShown
                    .observeOnMain()
                    .doOnNext {
                        applyView { _ -> onDataSyncShown(it) }
                    }
                    .subscribe()
            }
            // Laterality is read once for each service emission through .value, so a later
            // laterality change on the same service does not update this flag.
            disposables += serviceConnector.service
                .map { service -> service.connectors.laterality.value is Laterality.Bilateral }
                .observeOnMain()
                .subscribe({
                    applyView { _ -> onBilateralControlSupported(it) }
                }, {
                    SLog.e("Laterality observer error", it)
                })

            // The account lookup runs on the io scheduler; on failure the error is only logged and
            // onUserCarer is not called.
            disposables += atlasAccountDao.getUserAccountInformation()
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe({
                    applyView { _ -> onUserCarer(it.isCarer) }
                }, { error ->
                    SLog.e("getUserAccountInformation error", error)
                })

            // Combines the bundle states into one list and counts entries that need attention.
            // Each distinct count is clamped to a 0/1 indicator. Because distinctUntilChanged runs
            // before the clamp, counts 2 then 3 both pass and the view receives 1 twice.
            disposables += service.flatMapObservable { service ->
                service.firmwareUpdateManager.bundleState.combineLatest()
            }
                .map { list ->
                    list.count {
                        // Only these three states count toward the firmware badge; every other
                        // bundle state counts as zero.
                        it is WfuBundleFsm.State.ConsentRequired
                            || it is WfuBundleFsm.State.WaitingForValidBundle
                            || it is WfuBundleFsm.State.ReadyToUpdate
                    }
                }
                .distinctUntilChanged()
                .map { notificationCount -> min(1, notificationCount) }
                .observeOnMain()
                .subscribe({
                    applyView { _ -> onFirmwareNotificationsCountChanged(it) }
                }, {
                    SLog.e("notificationCountObservable error", it)
                })

            // Whether the remote check is available is evaluated once, when start() runs, and
            // passed into the badge count computation.
            disposables += privacySettingsDao.badgeNotificationCount(featureAvailabilityStateDao.isRemoteCheckAvailable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    applyView { _ -> onDataSyncNotificationsCountChanged(it) }
                }, {
                    SLog.e("badgeNotificationCount error", it)
                })
        }

        override fun stop() {
            // Subscriptions are disposed before the service is disconnected, so no stream built on
            // the service is still live during the disconnect.
            disposables.clear()
            disconnectSpapi()
        }

        fun bilateralControl() {
            applyView { onShowBilateralControl() }
        }

        fun processorAudioStreaming() {
            applyView { onAudioStreamingSettings() }
        }

        fun onRequestBluetoothResponse(allowed: Boolean) {
            requestBluetooth.onRequestBluetoothResponse(allowed)
        }

        fun firmwareUpdate() {
            applyView { onShowFirmwareUpdate() }
        }

        fun notifications() {
            applyView { onShowNotifications() }
        }

        fun dataSync() {
            applyView { onShowDataSync() }
        }

        fun accountDetails() {
            // The spinner is turned on before subscribing; doFinally turns it off on success, on
            // an empty result, on error or on disposal.
            applyView { onConnecting(true) }

            // When there is no connection, the error is shown and Maybe.empty() yields no URL, so
            // no account details are opened for that state.
            disposables += networkConnectivity.connectivityState.flatMapMaybe { connectivityState ->
                if (connectivityState.isConnected()) {
                    // The redirect URL is requested with a fixed identifier string and the device
                    // locale as a language tag, for example "en-US".
                    atlas.redirectEndpoint.getRedirectUrl(
                            "a71a51d5-0003-8102-8002-00000000000b", Locale.getDefault().toLanguageTag()
                    ).toMaybe()
                } else {
                    applyView { showError(Error.NoNetworkConnection) }
                    Maybe.empty()
                }
            }
                .doFinally { applyView { onConnecting(false) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accountDetailsURL ->
                    applyView { onOpenAccountDetails(accountDetailsURL) }
                }, { error ->
                    SLog.e("Unable to fetch account settings URL.", error)
                    // Errors that are not an AtlasException give false. The check itself is
                    // wrapped because it can throw, and any exception from it also counts as
                    // false.
                    val isAccessTokenRefreshIssue = try {
                        (error as? AtlasException)?.isAccessTokenRefreshIssue() ?: false
                    } catch (e: Exception) {
                        SLog.e("Unable to determine access token refresh issue.", e)
                        false
                    }

                    // A token refresh problem is handed to errorStateManager instead of the view;
                    // any other failure shows FailedToConnectToAtlas.
                    if (isAccessTokenRefreshIssue) {
                        errorStateManager.onAtlasLoginRequired()
                    } else {
                        applyView { showError(Error.FailedToConnectToAtlas) }
                    }
                })
        }

        fun logout() {
            // This also stops the firmware, badge, laterality and account streams from start();
            // they are not re-added unless start() runs again.
            disposables.clear() // Clear other subscriptions
            // ensureBluetooth returns a Maybe. If it completes empty, the chain below never runs
            // and neither subscribe callback fires, so no logout and no error are reported.
            disposables += requestBluetooth.ensureBluetooth {
                applyView { onRequestBluetooth() }
            }
                .flatMapSingleElement { service }
                .flatMapSingleElement { it.countStreamingEnabled }
                .flatMapSingleElement {
                    // Progress is shown only after the streaming count is known, just before local
                    // data is cleaned.
                    applyView { onShowLoggingOutProgress() }

                    // The cleanup runs on the io scheduler; once it completes, the streaming count
                    // taken before cleanup is passed on to onLoggedOut.
                    daoCleaner.logout().subscribeOn(Schedulers.io())
                        .andThen(Single.just(it))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Analytics recipient data is cleared only after a successful cleanup; if any
                    // step fails, it stays as it was and LogoutFailed is shown.
                    analyticsLogger.clearRecipientConfiguration()
                    analyticsLogger.clearRecipientInformation()
                    applyView { _ -> onLoggedOut(it) }
                }, {
                    SLog.w("Logging out failed", it)
                    applyView { showError(Error.LogoutFailed) }
                })
        }

        fun about() {
            applyView { onShowAbout() }
        }

        fun processorSettings() {
            applyView { onShowProcessorSettings() }
        }

        fun openDeleteAccount() {
            applyView { onShowAccountDeletion() }
        }
    }

    /**
     * These are the errors the presenter passes to showError: logout failure, no network while
     * opening account details, and a failed account URL request.
     */
    sealed class Error : Screen.Error() {
        object LogoutFailed : Error()
        object NoNetworkConnection : Error()
        object FailedToConnectToAtlas : Error()
    }
}
