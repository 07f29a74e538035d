/*
 * Runs a screen where the user turns on data sync, feeding the view from stored sync flags and
 * network connectivity. On start it reads the connection state, the synchronized flag and the
 * enabled flag together, renders that combined snapshot, then keeps re-rendering as network or
 * sync state changes. Enabling sync drops the current subscriptions, shows progress at once,
 * stores the enabled and confirmed flags in that order, and only then resumes observing. One
 * CompositeDisposable holds every subscription, so stop or a new enable request cancels all
 * pending work. Any failure is shown as the single DataSyncSettingNotReady error.
 */
package com.privario.remotecheck.home.screen

import com.privario.common.util.SLog
import com.privario.sabretooth.data.DataSyncDao
import com.privario.sabretooth.data.DataSyncSettingsDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.DataSyncValue
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.ConnectionState
import com.privario.sabretooth.util.NetworkConnectivity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object DataSyncStatus {

    interface View : Screen.View<Error> {

        fun onNetworkNotAvailable()

        fun onSetDataSyncEnableRequested(requested: Boolean)

        fun onSetDataSyncEnableInProgress()

        fun onDataSyncEnabledComplete()

        fun onLearnMore(url: String)
    }

    class Presenter @Inject constructor(
            private val dataSyncDao: DataSyncDao,
            private val dataSyncSettingsDao: DataSyncSettingsDao,
            internal val appConfiguration: ApplicationConfiguration,
            private val networkConnectivity: NetworkConnectivity
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        private val networkConnectionState: Single<ConnectionState>
            get() = networkConnectivity.connectivityState.onErrorReturnItem(ConnectionState.ConnectionLost)

        private fun loadInitialDataSyncValue(): Single<DataSyncValue> {
            val isDataSyncSyncedSource = dataSyncDao.dataSyncSettingSynchronized.toSingle()
            val isDataSyncEnabledSource = dataSyncDao.dataSyncEnabled.toSingle()
            // Emits only once all three sources succeed; for example connected, synchronized false
            // and enabled true give a value that renders as requested plus in progress.
            return Single.zip(
                    networkConnectionState,
                    isDataSyncSyncedSource,
                    isDataSyncEnabledSource,
                    Function3<ConnectionState, Boolean, Boolean, DataSyncValue> { connectionState, isSynchronized, enabled ->
                        DataSyncValue(enabled, isSynchronized, !isSynchronized, connectionState.isConnected())
                    })
        }

        private fun observeNetworkConnectionState(): Observable<ConnectionState> =
                networkConnectivity.observeConnectivityChanges().onErrorReturnItem(ConnectionState.ConnectionLost)

        private fun observeSyncAndNetworkChanges(dataSyncValue: DataSyncValue) {
            // combineLatest waits for at least one item from each source. The enabled flag is
            // taken from the passed value and never re-read here.
            disposables += Observable
                    .combineLatest(
                            observeNetworkConnectionState(),
                            dataSyncDao.observeDataSyncSettingSyncState().distinctUntilChanged(),
                            BiFunction<ConnectionState, Boolean, DataSyncValue> { connectionState, isSynchronized ->
                                dataSyncValue.copy(isSynced = isSynchronized,
                                        isInternetAvailable = connectionState.isConnected())
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ newDataSyncValue ->
                        processDataSyncValue(newDataSyncValue)
                    }, { exception ->
                        SLog.e("RC: Error observing data sync", exception)
                        applyView {
                            showError(Error.DataSyncSettingNotReady())
                        }
                    })
        }

        private fun processDataSyncValue(dataSyncValue: DataSyncValue) {
            SLog.d("RC: Process data sync value: $dataSyncValue")
            // Enabled and synced shows completion; enabled but unsynced shows requested plus
            // either in progress or no network; disabled only reports requested false.
            applyView {
                if (dataSyncValue.isEnabled) {
                    if (dataSyncValue.isSynced) {
                        onDataSyncEnabledComplete()
                    } else {
                        onSetDataSyncEnableRequested(true)
                        if (dataSyncValue.isInternetAvailable) {
                            onSetDataSyncEnableInProgress()
                        } else {
                            onNetworkNotAvailable()
                        }
                    }
                } else {
                    onSetDataSyncEnableRequested(false)
                }
            }
        }

        fun processEnableDataSync() {
            // Disposes the start subscriptions first, so a late initial load or older observer
            // cannot overwrite the optimistic in-progress state. Clearing keeps the container
            // usable for the new subscriptions.
            disposables.clear()

            // Internet availability is left at its default until the first network update arrives
            val newDataSyncValue = DataSyncValue(true, false, false)

            applyView {
                onSetDataSyncEnableRequested(true)
                onSetDataSyncEnableInProgress()
            }

            // Confirmation is written only after enabling completes, and observation restarts only
            // after both writes succeed; on failure nothing is observed until start runs again.
            disposables += dataSyncDao
                    .setDataSyncEnabled(true)
                    .andThen(dataSyncSettingsDao.setDataSyncConfirmed(true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        observeSyncAndNetworkChanges(newDataSyncValue)
                    }, { exception ->
                        SLog.e("RC: Error setting data sync enabled", exception)
                        applyView {
                            showError(Error.DataSyncSettingNotReady())
                        }
                    })
        }

        fun processLearnMore() {
            applyView {
                onLearnMore(appConfiguration.urls.dataSyncLearnMore)
            }
        }

        override fun start() {
            disposables += loadInitialDataSyncValue()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ value ->
                        processDataSyncValue(value)
                        // Observation starts after the first render, from the value just loaded,
                        // so its enabled flag stays fixed for this subscription.
                        observeSyncAndNetworkChanges(value)
                    }, { exception ->
                        SLog.e("RC: Data sync not ready", exception)
                        applyView {
                            showError(Error.DataSyncSettingNotReady())
                        }
                    })
        }

        override fun stop() {
            // Clearing rather than disposing lets a later start add subscriptions again.
            disposables.clear()
        }
    }

    /**
     * Sealed, so the view can handle every error case exhaustively.
     */
    sealed class Error : Screen.Error() {
        class DataSyncSettingNotReady : Error()
    }
}
