/*
 * Drives a settings screen that shows and toggles the data-sync consent setting and lists
 * data-sharing consents. On start, the presenter builds a DataSyncValue from three sources: the
 * stored consent, the replication sync state and network connectivity. It enables the toggle only
 * if that value loads, and then keeps the value current from live network and replication changes.
 * Separately, it reports whether the remote check is available and shows data-sharing status.
 * Toggling flips the value on screen at once, writes the consent, and restarts live observation
 * from the new value. Every subscription shares one CompositeDisposable, which is cleared on stop.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.cds.Cds
import com.privario.cds.CdsInstance
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.getDataSharingStatus
import com.privario.cds.settings.DataSyncConsentResult
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.util.checkDataSyncConsent
import com.privario.nucleussmart.core.util.checkDataSyncSettingSynchronized
import com.privario.nucleussmart.core.util.setAndConfirmDataSyncConsent
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.model.DataSyncValue
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.ConnectionState
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.isRemoteCheckAvailable
import com.privario.sabretooth.util.toNullable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object SettingsDataSync {

    interface View : Screen.View<Error> {
        fun onDataSyncEnabledChange(enabled: Boolean)

        fun onDataSyncValueChange(value: DataSyncValue)

        fun onShowDataSharingStatus(info: List<DataSharingConsentInformation>)

        fun onShowClinicDataSharing(info: DataSharingConsentInformation)

        fun onDataSharingStatusAvailable(isAvailable: Boolean)

        fun onLearnMore(url: String)
    }

    sealed class Error : Screen.Error() {
        /**
         * Raised when the consent check yields NoRootPersonId, which includes a missing CDS
         * instance or a failed check; start() reacts to it by disabling the toggle.
         */
        class DataSyncSettingNotReady : Error()
    }

    class Presenter @Inject constructor(
        private val appConfiguration: ApplicationConfiguration,
        private val cds: Cds,
        private val settingsDao: SettingsDao,
        private val atlasAccountDao: AtlasAccountDao,
        private val featureAvailabilityStateDao: FeatureAvailabilityStateDao,
        private val networkConnectivity: NetworkConnectivity
    ) : Screen.Presenter<View>() {

        /**
         * Clearing this in stop() or toggleDataSync() cancels every stream the presenter started,
         * including the long-lived sync and network observation.
         */
        private val disposables = CompositeDisposable()

        /**
         * A connectivity failure counts as a lost connection, so it never fails the zip in
         * loadInitialDataSyncValue.
         */
        private fun getNetworkConnectionState(): Single<ConnectionState> = networkConnectivity.connectivityState
            .onErrorReturnItem(ConnectionState.ConnectionLost)

        /**
         * With no CDS instance the setting counts as synchronized, so isSyncPending comes out
         * false.
         */
        private fun isDataSyncSettingSynchronized(): Single<Boolean> = cds.maybeInstance()
            .flatMapSingleElement { cds -> cds.checkDataSyncSettingSynchronized(atlasAccountDao) }
            .toSingle(true)

        private fun loadInitialDataSyncValue(): Single<DataSyncValue> {
            // Consent maps to its given flag and a missing setting maps to false. NoRootPersonId
            // becomes DataSyncSettingNotReady, which makes the whole load fail.
            val initialDataSyncSettingValue = cds.maybeInstance().flatMapSingleElement { cds ->
                cds.checkDataSyncConsent(atlasAccountDao).map(Pair<*, DataSyncConsentResult>::second)
            }
                .toSingle(DataSyncConsentResult.NoRootPersonId)
                .onErrorReturn { ex ->
                    SLog.e("SettingsDataSync: error getting data sync consent setting", ex)
                    DataSyncConsentResult.NoRootPersonId
                }
                .flatMap { consentResult ->
                    when (consentResult) {
                        is DataSyncConsentResult.Consent -> Single.just(consentResult.given)
                        is DataSyncConsentResult.NoSettingExists -> Single.just(false)
                        // Without a root person the setting cannot be read yet
                        is DataSyncConsentResult.NoRootPersonId -> Single.error(Error.DataSyncSettingNotReady())
                    }
                }

            // zip emits only after all three singles succeed, and any error fails the result. For
            // example, connected, not yet synced and consent given gives isEnabled true, isSynced
            // false, isSyncPending true and isInternetAvailable true.
            return Single.zip(
                getNetworkConnectionState(),
                isDataSyncSettingSynchronized(),
                initialDataSyncSettingValue
            ) { connectivityState, isDataSyncSettingSynchronized, initialDataSyncSettingValue ->
                DataSyncValue(
                    isEnabled = initialDataSyncSettingValue,
                    isSynced = isDataSyncSettingSynchronized,
                    isSyncPending = !isDataSyncSettingSynchronized,
                    isInternetAvailable = connectivityState.isConnected()
                )
            }
        }

        /**
         * Each replication event re-runs the synchronization check, and distinctUntilChanged
         * passes only flips between true and false. With no CDS instance the stream is empty.
         */
        private fun observeDataSyncSettingSyncState(): Observable<Boolean> = cds.maybeInstance()
            .flatMapObservable(CdsInstance::lastReplication)
            .flatMapSingle { isDataSyncSettingSynchronized() }
            .distinctUntilChanged()

        private fun observeNetworkConnectionState(): Observable<ConnectionState> = networkConnectivity
            .observeConnectivityChanges()
            .onErrorReturnItem(ConnectionState.ConnectionLost)

        /**
         * combineLatest emits only after both streams have emitted, and it keeps isEnabled from
         * the value passed in. A caller must therefore pass the latest enabled state, or the view
         * would revert it.
         */
        private fun observeSyncAndNetworkChanges(initialDataSyncValue: DataSyncValue) {
            disposables += Observable.combineLatest(
                observeNetworkConnectionState(),
                observeDataSyncSettingSyncState(),
                { connectionState, synced ->
                    initialDataSyncValue.copy(
                        isSynced = synced,
                        isSyncPending = !synced,
                        isInternetAvailable = connectionState.isConnected()
                    )
                }
            )
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe({ updatedDataSyncValue ->
                    applyView { it.onDataSyncValueChange(updatedDataSyncValue) }
                }, { SLog.e("Unknown error", it) })
        }

        override fun start() {
            disposables += loadInitialDataSyncValue()
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe({ initialDataSyncValue ->
                    applyView {
                        it.onDataSyncValueChange(initialDataSyncValue)
                        // The toggle becomes usable only after a successful initial load.
                        it.onDataSyncEnabledChange(true)
                    }
                    // Live observation starts from the loaded value, so its updates carry the
                    // loaded isEnabled.
                    observeSyncAndNetworkChanges(initialDataSyncValue)
                }, {
                    SLog.e("Data Sync not ready", it)
                    // Any failure, including DataSyncSettingNotReady or a zip error, leaves the
                    // toggle disabled.
                    applyView { view -> view.onDataSyncEnabledChange(false) }
                })

            // cache() shares one lookup result among subscribers, and lookup errors show the
            // status as unavailable.
            val isRemoteCheckAvailableSingle = featureAvailabilityStateDao.isRemoteCheckAvailable()
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(false)
                .cache()
            disposables += isRemoteCheckAvailableSingle
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { view -> view.onDataSharingStatusAvailable(it) } }

            // If no CDS instance exists, the Maybe completes empty and no status is shown.
            disposables += cds.maybeInstance()
                .flatMap { cds -> cds.getDataSharingStatus() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data -> applyView { it.onShowDataSharingStatus(data) } },
                    { SLog.e("Error getting data sharing status", it) }
                )
        }

        override fun stop() {
            // clear() disposes the current subscriptions but leaves the container usable for the
            // next start().
            disposables.clear()
        }

        fun learnMoreClicked() {
            applyView { it.onLearnMore(appConfiguration.urls.dataSyncLearnMore) }
        }

        fun processClinicClick(info: DataSharingConsentInformation) {
            applyView { it.onShowClinicDataSharing(info) }
        }

        fun toggleDataSync(currentValue: DataSyncValue) {
            // This cancels all running work, including the data-sharing and remote-check
            // subscriptions. Only the sync observation is started again, and only after the write
            // succeeds.
            disposables.clear()

            // While the write runs, both sync flags are false, unlike loaded values, where exactly
            // one is true. For example, a currentValue with isEnabled false becomes true here.
            val newValue = currentValue.copy(
                isEnabled = !currentValue.isEnabled,
                isSynced = false,
                isSyncPending = false
            )

            // The view shows the new value before the write is confirmed.
            applyView { it.onDataSyncValueChange(newValue) }

            // The account information is optional and is passed on as null when absent.
            disposables += atlasAccountDao.getUserAccountInformation()
                .toOptionalSingle()
                .flatMapCompletable { accountInfo ->
                    cds.maybeInstance()
                        .toOptionalSingle()
                        .flatMapCompletable { cds ->
                            when (cds) {
                                is Option.Empty -> {
                                    // With no CDS instance this logs, disables the toggle and
                                    // completes normally. The success branch below then runs, and
                                    // its observation emits nothing because the sync stream is
                                    // empty.
                                    Completable.fromCallable {
                                        SLog.w("SettingsDataSync: no CDS instance to update.")
                                        applyView { it.onDataSyncEnabledChange(false) }
                                    }
                                }
                                is Option.Just -> cds.value.setAndConfirmDataSyncConsent(
                                    newValue.isEnabled,
                                    accountInfo.toNullable(),
                                    settingsDao
                                )
                            }
                        }
                }
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe({
                    // Observation restarts from newValue so that later updates keep the toggled
                    // isEnabled.
                    observeSyncAndNetworkChanges(newValue)
                }, {
                    // On failure the view keeps the value it already shows, and no observation is
                    // started again.
                    SLog.e("Unexpected error: %s", it.message)
                })
        }
    }
}
