package com.privario.nucleussmart.controls.screen

import com.privario.atlas.Atlas
import com.privario.atlas.AtlasException
import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.UserAccountInformation
import com.privario.common.util.SLog
import com.privario.nucleussmart.controls.screen.delegate.MenuNotificationsDelegate
import com.privario.nucleussmart.controls.screen.delegate.WfuLocalNotificationsDelegate
import com.privario.nucleussmart.controls.util.alarmsIsNonDismissible
import com.privario.nucleussmart.controls.util.alarmsToShow
import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.manager.ErrorStateManager
import com.privario.nucleussmart.core.util.AppMode
import com.privario.nucleussmart.core.util.CdmUtils
import com.privario.nucleussmart.core.util.checkDataSyncConsentRequired
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiConnectorAdapter
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.RemoteCheckMessage
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.toLegacy
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.singleMerge
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.usecase.SoundProcessorRestarter
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.util.WfuNotificationType
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Home Navigation Screen is responsible for:
 * 1. Showing the menu items
 * 2. Monitoring for Alerts and informing the View if there are any device error alerts to render.
 * 3. Monitoring the sync state of the usable sound processors and informing the View whether any is synced.
 * 4. Monitoring the WFU and remote check notifications and informing the View which one to show.
 */
object HomeNavigation {
    /**
     * Defines the [Screen] View layer interface. The implementation should be an activity or fragment
     */
    interface View : Screen.View<Error>, MenuNotificationsDelegate.View {
        /**
         * Show the WFU consent reminder notification
         */
        fun onShowConsentReminder()

        /**
         * Show the WFU waiting for reboot notification
         */
        fun onShowWaitingForReboot()

        /**
         * Show the WFU firmware updated notification
         */

        fun onShowFirmwareUpdated()

        /**
         * Inform the UI that a sound processor restart is required
         */
        fun onShowSoundProcessorRestartRequired()

        /**
         * Request the UI to show the provided [RemoteCheckMessage]
         */
        fun onShowRemoteCheckMessage(message: RemoteCheckMessage)

        /**
         * Request the UI to hide the current [RemoteCheckMessage] (already shown)
         */
        fun onHideRemoteCheckMessage()

        /**
         * Update the menu visibility; [visible] will indicate whether the menu can be seen by the user
         */
        fun onMenuVisibilityChanged(visible: Boolean)

        /**
         * Used to show a progress while the settings on the device(s) are being reset to the clinician defaults.
         */
        fun onShowResetSettingsProgress()

        /**
         * Called when the settings reset to clinician defaults has finished.
         */
        fun onResetSettingsFinished()

        /**
         * Shows the user an alert that they need to go through Account Uplift to accept the new account terms.
         */
        fun onShowAccountUplift(userAccountInformation: UserAccountInformation)

        /**
         * Shows the data sync consent to the user
         */
        fun onShowDataSyncConsent()

        /**
         * Show the provided alarms
         */
        fun onShowAlerts(alarms: List<AlarmItem>, laterality: Laterality)
        /**
         * Inform the UI whether any usable sound processor is synced
         */
        fun onSyncChanged(anySynced: Boolean)
    }

    /**
     * This is reported through showError when resetting to clinician settings fails.
     */
    sealed class Error : Screen.Error() {
        class ResetToClinicianSettingsError : Error()
    }

    /**
     * Implements the [Presenter] for [Screen]
     */
    class Presenter @Inject constructor(
            override val serviceConnector: BaseSpapiService.Connector<WfuSpapiService>,
            private val atlas: Atlas,
            private val atlasAccountDao: AtlasAccountDao,
            private val cds: Cds,
            private val settingsDao: SettingsDao,
            private val notificationStateDao: ClientRemoteNotificationStateDao,
            private val appMode: AppMode,
            private val errorStateManager: ErrorStateManager,
            applicationConfiguration: ApplicationConfiguration,
            featureAvailabilityStateDao: FeatureAvailabilityStateDao,
            privacySettingsDao: PrivacySettingsDao,
            private val soundProcessorRestarter: SoundProcessorRestarter) :
            Screen.Presenter<View>(), BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

        /**
         * These are disposed together in stop.
         */
        private val disposables = CompositeDisposable()
        /**
         * These are kept apart from disposables so checkNotifications can reset just its own
         * streams without dropping the others.
         */
        private val notificationsCheckDisposables = CompositeDisposable()

        /**
         * applyView is passed in so the delegate can update this presenter's View directly.
         */
        private val menuNotifications = MenuNotificationsDelegate(serviceConnector, notificationStateDao,
                featureAvailabilityStateDao, privacySettingsDao, applicationConfiguration, ::applyView)

        private val wfuNotifications = WfuLocalNotificationsDelegate(serviceConnector, notificationStateDao)

        /**
         * Connecting first gives every service-based stream below a connection to wait on.
         */
        override fun start() {
            connectSpapi()

            // Receive status on alarms
            disposables += service
                    .flatMapObservable { it.connectors.alarmsToShow() }
                    .observeOnMain()
                    .subscribe { (alarmsToShow, laterality) ->
                        applyView { onShowAlerts(alarmsToShow, laterality) }
                    }

            // Hide the menu while a non-dismissible alarm is active
            disposables += service
                    .flatMapObservable { it.connectors.alarmsIsNonDismissible() }
                    .distinctUntilChanged()
                    .subscribe { isNonDismissible -> applyView { onMenuVisibilityChanged(!isNonDismissible) } }

            // Receive updates to sync status
            disposables += service
                    .subscribeOn(Schedulers.computation())
                    .flatMapObservable { spapi ->
                        Observable.combineLatest(spapi.usableConnectors.map { it.syncState }) { states ->
                            states.any { syncState -> syncState == SyncState.SYNCED }
                        }
                    }
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { anySynced -> applyView { onSyncChanged(anySynced) } }

            // Receive state of sound processor restart.
            disposables += soundProcessorRestarter.operationStateObservable
                    .distinctUntilChanged()
                    .observeOnMain()
                    .subscribe {
                        // Only RestartRequired affects the View. Every other state is listed
                        // explicitly so the when stays exhaustive over OperationState.
                        when (it) {
                            is OperationState.RestartRequired -> {
                                applyView { onShowSoundProcessorRestartRequired() }
                            }
                            OperationState.CheckingMode -> {/*Do Nothing*/
                            }
                            OperationState.ErrorOccurred -> {/*Do Nothing*/
                            }
                            OperationState.NoRestartRequired -> {/*Do Nothing*/
                            }
                            is OperationState.Restarting -> {/*Do Nothing*/
                            }
                            OperationState.Unknown -> {/*Do Nothing*/
                            }
                            is OperationState.Syncing -> {/*Do Nothing*/
                            }
                            is OperationState.SuccessfulRestart -> {/*Do Nothing*/
                            }
                        }
                    }

            // The delegates start after the view subscriptions above, and checkNotifications
            // depends on wfuNotifications having been started.
            menuNotifications.start()
            wfuNotifications.start()
            checkNotifications()

            // The result is cached so the account lookup runs once per start, however many
            // subscribers join.
            val userAccountInformation = atlasAccountDao.getUserAccountInformation()
                    .subscribeOn(Schedulers.io())
                    .cache()
            // The recipient is taken from the first usable connector only. The result is empty
            // when there is none or when its device configuration value or recipient is null.
            val deviceConfiguration = service
                    .flatMapMaybe { service ->
                        val recipient = service.connectors
                                .firstOrNull { it.isUsable() }
                                ?.deviceConfiguration?.value?.recipient
                        if (recipient != null) {
                            Maybe.just(recipient)
                        } else {
                            Maybe.empty()
                        }
                    }

            // The zip falls back to false when either source is empty or fails, so a missing
            // recipient or account stores the value false.
            if (!appMode.isDemoMode) {
                // Store whether the user is a permanent user of the recipient or not.
                disposables += Maybe.zip(deviceConfiguration.onErrorComplete(), userAccountInformation.onErrorComplete()) { data, userAccount -> userAccount.getRelationship(data.toLegacy()) is UserAccountInformation.Relationship.Permanent }
                        .toSingle(false)
                        .flatMapCompletable { isPermanentUser -> settingsDao.setDataSyncShown(isPermanentUser) }
                        .subscribe()
            }
        }

        /**
         * If the account domain has not been refreshed, checks whether the Account Uplift has to be shown.
         * Otherwise shows the data sync consent if needed.
         */
        fun showAccountUpliftOrDataSyncConsentIfNeeded() {
            // Uplift is checked only until the account domain has been refreshed. After that, the
            // flow goes straight to the data sync consent check.
            if (!atlasAccountDao.hasDomainBeenRefreshed) {

                disposables += CdmUtils.checkAccountUplift(
                        BaseSpapiConnectorAdapter(serviceConnector),
                        atlas,
                        atlasAccountDao,
                        cds
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { response ->
                            when (response) {
                                is CdmUtils.UpliftCheckResponse.Required -> {
                                    applyView { onShowAccountUplift(response.userAccountInformation) }
                                }

                                is CdmUtils.UpliftCheckResponse.Failed -> {
                                    // A failure that is not an access token refresh issue is
                                    // dropped silently, and no data sync consent check follows it.
                                    val cause = response.cause
                                    // If we get an Atlas Exception with a refresh issue, then force a user logout
                                    if (cause is AtlasException && cause.isAccessTokenRefreshIssue()) {
                                        SLog.i("Authentication error when checking AuDoCoC, forcing user to log back in")
                                        errorStateManager.onAtlasLoginRequired()
                                    }
                                }
                                else -> {
                                    // Show Data Sync dialog if needed
                                    showDataSyncConsentIfNeeded()
                                }
                            }
                        }
            } else {
                showDataSyncConsentIfNeeded()
            }
        }

        private fun showDataSyncConsentIfNeeded() {
            if (!appMode.isDemoMode) {
                // Only a true result passes the filter. Errors are logged and treated as
                // completion, so no consent dialog is shown on failure.
                disposables += checkDataSyncConsentRequired(cds, atlasAccountDao, settingsDao)
                        .filter { it }
                        .onErrorComplete {
                            SLog.e("Error checking if data sync consent required", it)
                            return@onErrorComplete true
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOnMain()
                        .subscribe { applyView { onShowDataSyncConsent() } }

            }
        }

        /**
         * The teardown reverses start: subscriptions are dropped first, then the delegates are
         * stopped, and the Spapi connection is released last.
         */
        override fun stop() {
            disposables.clear()
            notificationsCheckDisposables.clear()
            wfuNotifications.stop()
            menuNotifications.stop()
            disconnectSpapi()
        }

        /**
         * This decides which WFU notification type the delegate prefers when more than one is
         * pending.
         */
        fun setPrioritized(type: WfuNotificationType) {
            wfuNotifications.setPrioritizedType(type)
        }

        /**
         * Checks if any of the Global Notifications of type [WfuNotificationType] +
         * the (optional) [RemoteCheckMessage] should be shown to the user
         */
        fun checkNotifications() {
            // Clearing first lets this method be called again without stacking duplicate
            // subscriptions. Both streams are resubscribed each time.
            notificationsCheckDisposables.clear()

            notificationsCheckDisposables += wfuNotifications.currentNotificationObservable
                    .distinctUntilChanged()
                    .observeOnMain()
                    .subscribe({
                        // Any other type, including no pending WFU notification, triggers a
                        // restart check. A RestartRequired result then reaches the View through
                        // the operation state subscription in start.
                        when (it) {
                            WfuNotificationType.CONSENT_REQUIRED -> applyView { onShowConsentReminder() }
                            WfuNotificationType.WAITING_FOR_REBOOT -> applyView { onShowWaitingForReboot() }
                            WfuNotificationType.FIRMWARE_UPDATED -> applyView { onShowFirmwareUpdated() }
                            else -> soundProcessorRestarter.checkIfRestartRequired()
                        }
                    },
                            { SLog.e("WFU notifications check error", it) })

            // The remote check message is shown only when its id differs from the acknowledged id.
            // An empty Option, or a message already acknowledged, hides the message instead.
            notificationsCheckDisposables += notificationStateDao.getRemoteCheckMessage()
                    .distinctUntilChanged()
                    .flatMap { messageOption ->
                        messageOption.toNullable()?.let { message ->
                            notificationStateDao.getAcknowledgedRemoteCheckId()
                                    .subscribeOn(Schedulers.io())
                                    .toOptionalSingle()
                                    .flatMapObservable {
                                        // A missing acknowledged id reads as null, so a present
                                        // message with any id is shown.
                                        if (message.id != it.toNullable()) {
                                            Observable.just(messageOption)
                                        } else {
                                            Observable.just(Option.Empty)
                                        }
                                    }
                        } ?: Observable.just(messageOption)
                    }
                    .observeOnMain()
                    .subscribe({
                        it.toNullable()?.let { message ->
                            applyView { onShowRemoteCheckMessage(message) }
                        } ?: applyView { onHideRemoteCheckMessage() }
                    },
                            { SLog.e("Remote check notification message error", it) })
        }

        /**
         * Resets the synced sound processors to their fitted settings and restores the notification and
         * other app settings to their defaults.
         */
        fun resetToClinicianSettings() {
            disposables += resetRemoteSettings()
                    .defaultIfEmpty(Unit)
                    .flatMap {
                        // These local settings are written only after the remote reset succeeds.
                        // The item passed downstream is re-emitted once all four writes complete.
                        listOf(settingsDao.setNotificationsEnabled(true),
                                settingsDao.setCoilOffNotificationsEnabled(false),
                                settingsDao.setBilateralSplit(false),
                                settingsDao.setFirstEnteringProximity(true))
                                .merge().andThen(Maybe.just(it))
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { applyView { onShowResetSettingsProgress() } }
                    .subscribe(
                            {
                                // Reached when every synced device, if there is any, and every
                                // local write succeeded.
                                applyView { onResetSettingsFinished() }
                            },
                            {
                                // Any device error, including the CompositeException from
                                // resetRemoteSettings, or any failed settings write ends up here.
                                applyView { showError(Error.ResetToClinicianSettingsError()) }
                            }
                    )
        }

        /**
         * Reset the usable, synced devices to the fitted settings and read back their buttons, beeps and
         * lights settings
         */
        private fun resetRemoteSettings(): Maybe<Unit> {

            // Succeeds with Unit only when every usable, synced connector has reset to fitted and
            // read back its buttons, beeps and lights. Completes empty when none qualify, and
            // fails with a CompositeException of every device error otherwise.
            return service
                    .flatMapMaybe { spapi ->
                        val usableSyncedConnectors = spapi.usableConnectors.filter { it.isSynced() }
                        // If there are no usableSyncedConnectors to reset return Maybe.empty()
                        if (usableSyncedConnectors.isEmpty()) {
                            // Completing empty here leaves resetToClinicianSettings to reset only
                            // the local settings before reporting onResetSettingsFinished.
                            Maybe.empty<Unit>()
                        } else {
                            // Each device chain is materialized so that one device failing does
                            // not cut short the others. All results are collected first, and the
                            // errors are raised together afterwards.
                            usableSyncedConnectors.map {
                                it.control.resetToFitted.execute()
                                        .andThen(it.readButtonsBeepsLights())
                                        .materialize<Unit>()
                            }
                                    .singleMerge()
                                    .toList()
                                    .flatMapCompletable {
                                        // Fail with all collected errors if any of the devices failed
                                        if (it.any { notification -> notification.isOnError }) {
                                            // Only the failed notifications are kept. With three
                                            // devices where two fail, the CompositeException
                                            // carries those two errors.
                                            val errors = it.filter { notification -> notification.isOnError }
                                                    .map { notification -> notification.error }
                                            throw CompositeException(errors)
                                        } else {
                                            Completable.complete()
                                        }
                                    }
                                    .andThen(Maybe.just(Unit))
                        }
                    }
        }
    }
}
