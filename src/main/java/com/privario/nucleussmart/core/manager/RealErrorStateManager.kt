/*
 * Reacts to error states from an Rx stream by clearing login data and disconnecting devices,
 * scheduling a network job, showing throttled toasts or reconnecting devices. A shared set of
 * resolvable errors records which problems are pending, so Bluetooth service changes and the
 * reconnect and login callbacks emit a matching resolved or enabled state only once. Construction
 * starts every subscription at once. After the configuration is reported obsolete, those
 * subscriptions are disposed and the obsolete-app screen is shown on the next foreground state.
 * Atlas 401, 403 and access-token refresh failures passed to consumeError become a login-required
 * state.
 */
package com.privario.nucleussmart.core.manager

import android.content.Context
import android.widget.Toast

import com.privario.atlas.AtlasException
import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.core.service.job.AtlasAccessibilityJob
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService.Connector
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.firstOrError
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.getApplicationState
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiServiceState
import com.privario.wfu.connection.WfuSpapiService

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

/**
 * Implementation of [ErrorStateManager].
 *
 * Also implements the [BaseSpapiConnected] interface to disconnect paired devices
 * when Atlas credentials have expired.
 */
class RealErrorStateManager constructor(
    private val appContext: Context,
    private val errorStateObservable: Observable<ErrorState>,
    private val errorStateSubject: Subject<ErrorState>,
    private val spapiManager: SpapiManager,
    atlasConfigurationManager: AtlasConfigurationManager,
    nonInjectedServiceConnector: Connector<WfuSpapiService>,
    private val applicationStateObservable: Observable<ApplicationState>,
    private val atlasAccountDao: AtlasAccountDao,
    private val daoCleaner: DaoCleaner

) : BaseSpapiConnected<WfuSpapiService, Connector<WfuSpapiService>>, ErrorStateManager {

    private companion object {
        // Don't show toasts any faster than this number of seconds apart.
        private const val TOAST_VISIBILITY_MAX_DURATION = 9L
    }

    /**
     * Connector used to disconnect or reconnect paired devices on error states.
     */
    override var serviceConnector = nonInjectedServiceConnector

    /**
     * Set of [ErrorState]s which are resolvable.
     */
    private val resolvableErrors = HashSet<ErrorState>()

    /**
     * Holds every subscription made in start so stop can dispose them together; the
     * obsolete-configuration chain in init is not added here, so it outlives stop.
     */
    private val disposables = CompositeDisposable()

    /**
     * Error handling pushes toast text here instead of showing it directly, so the single
     * throttled subscriber in start decides what reaches the screen.
     */
    private val toastSubject = PublishSubject.create<String>()

    init {
        // Handling starts before the obsolete check subscribes, and stop is called only after an
        // obsolete configuration arrives; the obsolete screen then waits for a state that is in
        // the foreground.
        start()

        // There is a force update state we need to stop emitting
        // other error states when this is encountered.
        atlasConfigurationManager.atlasConfigObservable.firstOrError { it.isObsolete }
            .doOnSuccess { stop() }
            .ignoreElement()
            .andThen(applicationStateObservable.firstOrError { it.isForeground })
            .doOnSuccess { showObsoleteAppScreen() }
            .subscribe()
    }

    /**
     * Reached from two paths: the app coming to the foreground while a login is pending, or login
     * cleanup finishing while the app is already in the foreground.
     */
    private fun showLoginScreen() {
        appContext.getNavigation().run { appContext.onErrorStateManagerAtlasLogin() }
    }

    private fun showObsoleteAppScreen() {
        appContext.getNavigation().run { appContext.onErrorStateManagerObsoleteApp() }
    }

    /**
     * Starts the error state handling.
     */
    private fun start() {
        // BLUETOOTH_DISABLED enters the set only in the error handler below, so UNAVAILABLE is
        // re-emitted until that handler records it, and AVAILABLE emits BLUETOOTH_ENABLED only
        // when a disabled state was recorded.
        disposables += spapiManager.serviceStateObservable
            .subscribe { spapiServiceState ->
                when (spapiServiceState) {
                    SpapiServiceState.AVAILABLE -> {
                        if (resolvableErrors.remove(ErrorState.BLUETOOTH_DISABLED)) {
                            errorStateSubject.onNext(ErrorState.BLUETOOTH_ENABLED)
                        }
                    }
                    SpapiServiceState.UNAVAILABLE -> {
                        if (!resolvableErrors.contains(ErrorState.BLUETOOTH_DISABLED)) {
                            errorStateSubject.onNext(ErrorState.BLUETOOTH_DISABLED)
                        }
                    }
                    else -> {
                        // no-op
                    }
                }
            }

        // Shows the login screen whenever the app is in the foreground while REQUIRES_ATLAS_LOGIN
        // is still pending, covering a login error that arrived in the background.
        disposables += applicationStateObservable
            .subscribeOn(Schedulers.computation())
            .distinctUntilForegroundChanged()
            .filter { it.isForeground && resolvableErrors.contains(ErrorState.REQUIRES_ATLAS_LOGIN) }
            .observeOn(Schedulers.computation())
            .subscribe {
                showLoginScreen()
            }

        // Each error state maps to a Completable; flatMapCompletable lets slow work such as login
        // cleanup run alongside later states.
        disposables += errorStateObservable
            .observeOn(Schedulers.computation())
            .flatMapCompletable { errorState ->
                SLog.e("ErrorStateManager->errorState=%s", errorState)
                when (errorState) {
                    ErrorState.REQUIRES_ATLAS_LOGIN -> {
                        // Only describes the work; nothing disconnects until it is chained after
                        // the account cleanup, and then every paired connector is disconnected in
                        // parallel.
                        val disconnectAndClearDatabase = spapiConnected(service).flatMapCompletable { spapiService ->
                            spapiService.pairedConnectors.toObservable()
                                .flatMapCompletable { connector ->
                                    connector.disconnect()
                                }
                        }

                        // Force a domain refresh on next fetch
                        atlasAccountDao.hasDomainBeenRefreshed = false

                        // Recorded before cleanup starts, so a foreground change during cleanup
                        // still shows the login screen; onSuccessfulAtlasLogin removes it again.
                        resolvableErrors.add(ErrorState.REQUIRES_ATLAS_LOGIN)
                        // Clears account info first, then disconnects, both on the io scheduler;
                        // errors are logged and turned into completion so the outer stream is
                        // never terminated by one failed cleanup.
                        daoCleaner.clearAtlasAccountInfo()
                            .andThen(disconnectAndClearDatabase)
                            .subscribeOn(Schedulers.io())// Disconnect and clear.
                            .observeOn(AndroidSchedulers.mainThread()) // Show login screen.
                            .doOnComplete {
                                // Checked when cleanup finishes: in the background the screen is
                                // skipped and left to the foreground subscription above.
                                if (appContext.getApplicationState().isForeground) {
                                    showLoginScreen()
                                }
                            }
                            .doOnError { SLog.e("ErrorStateManager->login cleanup failed=%s", it) }
                            .onErrorComplete()
                    }
                    // Marked resolvable so a later onNetworkReconnected emits
                    // NETWORK_ERROR_RESOLVED, which reconnects devices below.
                    ErrorState.REQUIRES_NETWORK -> {
                        resolvableErrors.add(ErrorState.REQUIRES_NETWORK)
                        AtlasAccessibilityJob.schedule(appContext)
                        toastSubject.onNext(appContext.getString(R.string.error_state_message_requires_network))
                        Completable.complete()
                    }
                    // Key exchange and bonding failures only show a toast and are not recorded, so
                    // no resolved state follows them.
                    ErrorState.KEY_EXCHANGE -> {
                        toastSubject.onNext(appContext.getString(R.string.error_state_message_key_exchange))
                        Completable.complete()
                    }
                    ErrorState.COULD_NOT_ESTABLISH_BOND -> {
                        toastSubject.onNext(appContext.getString(R.string.pairing_detecting_switch_on_off))
                        Completable.complete()
                    }
                    // Both states share one entry, so the next AVAILABLE service state emits
                    // BLUETOOTH_ENABLED after either of them.
                    ErrorState.BLUETOOTH_DISABLED,
                    ErrorState.BLUETOOTH_REQUESTED -> {
                        resolvableErrors.add(ErrorState.BLUETOOTH_DISABLED)
                        Completable.complete()
                    }
                    // Either resolution waits for the SPAPI service connection and then asks it to
                    // reconnect its devices.
                    ErrorState.REQUIRES_ATLAS_LOGIN_RESOLVED,
                    ErrorState.NETWORK_ERROR_RESOLVED -> {
                            spapiConnected(service).doOnSuccess { spapiService ->
                                spapiService.reconnectSpapiDevices()
                            }.ignoreElement()
                    }

                    else -> {
                        // Do nothing.
                        Completable.complete()
                    }
                }
            }
            .subscribe()

        // throttleLast keeps only the newest message of each 9-second window: three toasts sent
        // within one window show only the third, and only if the app is in the foreground at
        // delivery.
        disposables += toastSubject
            .throttleLast(TOAST_VISIBILITY_MAX_DURATION, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (appContext.getApplicationState().isForeground) {
                    Toast.makeText(appContext, it, Toast.LENGTH_LONG).show()
                }
            }
    }

    /**
     * clear disposes every subscription from start; nothing shown here calls start again
     * afterwards.
     */
    private fun stop() {
        disposables.clear()
    }

    /**
     * Returns true only for an AtlasException with code 401 or 403 or an access-token refresh
     * issue, and then also raises the login-required state; null or any other throwable returns
     * false, as does an AtlasException with code 500 and no refresh issue.
     */
    override fun consumeError(throwable: Throwable?): Boolean {
        val doConsume =
            if (throwable is AtlasException) {
                val atlasCode = throwable.takeIf { it is AtlasException }?.atlasError?.atlasCode
                (atlasCode == 401 || atlasCode == 403 || throwable.isAccessTokenRefreshIssue()).also {
                    if (it) onAtlasLoginRequired()
                }
            } else false
        return doConsume
    }

    /**
     * Call when an Atlas login error is encountered
     */
    override fun onAtlasLoginRequired() {
        errorStateSubject.onNext(ErrorState.REQUIRES_ATLAS_LOGIN)
    }

    /**
     * Sends an [ErrorState.NETWORK_ERROR_RESOLVED] if
     * a network error was pending.
     */
    override fun onNetworkReconnected() {
        // remove returns true only when the entry was present, so repeated reconnect calls emit
        // the resolved state at most once per recorded network error.
        if (resolvableErrors.remove(ErrorState.REQUIRES_NETWORK)) {
            errorStateSubject.onNext(ErrorState.NETWORK_ERROR_RESOLVED)
        }
    }

    /**
     * Sends an [ErrorState.REQUIRES_ATLAS_LOGIN_RESOLVED] if
     * an Atlas login was pending.
     */
    override fun onSuccessfulAtlasLogin() {
        // As with the network case, only a pending login produces REQUIRES_ATLAS_LOGIN_RESOLVED,
        // which then triggers device reconnection.
        if (resolvableErrors.remove(ErrorState.REQUIRES_ATLAS_LOGIN)) {
            errorStateSubject.onNext(ErrorState.REQUIRES_ATLAS_LOGIN_RESOLVED)
        }
    }
}
