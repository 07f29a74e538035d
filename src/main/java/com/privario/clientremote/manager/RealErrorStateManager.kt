package com.privario.clientremote.manager

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasException
import com.privario.clientremote.R
import com.privario.clientremote.service.job.AtlasAccessibilityJob
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.connection.SpapiConnected
import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.cds.account.AtlasAccountDao
import com.privario.nucleussmart.core.manager.ErrorStateManager
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.pairing.ui.activity.AtlasLoginActivity
import com.privario.clientremote.ui.activity.ObsoleteAppActivity
import com.privario.nucleussmart.welcome.ui.activity.SplashActivity
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.firstOrError
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.getActivityManager
import com.privario.sabretooth.util.getApplicationState
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiServiceState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

internal class RealErrorStateManager(
        private val appContext: Context,
        private val errorStateObservable: Observable<ErrorState>,
        private val errorStateSubject: Subject<ErrorState>,
        private val atlas: Atlas,
        private val spapiManager: SpapiManager,
        atlasConfigurationManager: AtlasConfigurationManager,
        nonInjectedServiceConnector: SpapiService.Connector,
        private val applicationStateObservable: Observable<ApplicationState>,
        private val atlasAccountDao: AtlasAccountDao) : SpapiConnected, ErrorStateManager {

    override var serviceConnector: SpapiService.Connector = nonInjectedServiceConnector

    /**
     * Set of resolvable errors containing errors from which recovery is possible.
     * This Set is managed internally.
     */
    private val resolvableErrors: MutableSet<ErrorState> = hashSetOf()
    private val disposables = CompositeDisposable()
    private val toastSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * start() runs first so errors are handled from construction; if the config is later marked
     * obsolete, stop() drops every subscription and only the obsolete screen is shown once the app
     * is in the foreground.
     */
    init {
        // Start the manager
        start()

        // Check to see if the app is obsolete and if the app is foreground, navigate
        // to "obsolete" screen.
        atlasConfigurationManager.atlasConfigObservable.firstOrError { it.isObsolete == true }
                // Was the config marked as obsolete?
                .doOnSuccess { stop() }
                .ignoreElement()
                // Wait for app to enter foreground before showing the screen
                .andThen(applicationStateObservable.firstOrError { it.isForeground })
                .doOnSuccess { showObsoleteAppScreen() }
                .subscribe()
    }

    private fun showLoginScreen() {
        showScreen(AtlasLoginActivity::class.java)
    }

    private fun showObsoleteAppScreen() {
        showScreen(ObsoleteAppActivity::class.java)
    }

    private fun showScreen(targetScreen: Class<*>) {
        // Do nothing if current activity is already the target screen.
        val currentActivity: Class<*>? = appContext.getApplicationState().topActivity?.get()?.javaClass
        // Without this check, a repeated error would tear down and relaunch the screen the user is
        // already looking at.
        if (currentActivity == targetScreen) {
            return
        }

        // Close all of our visible activities
        val activityManager = appContext.getActivityManager()
        // getActivityManager() is assumed non-null here; a null value throws.
        for (task in activityManager!!.appTasks) {
            task.finishAndRemoveTask()
        }

        // Navigate to "splash" screen in a fresh task.
        appContext.startActivity(Intent(appContext, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun start() {
        // Monitor the state of SPAPI (implicitly tied to Bluetooth being on or off)
        disposables += spapiManager.serviceStateObservable
                .subscribe { serviceState ->
                    when (serviceState) {
                        SpapiServiceState.AVAILABLE -> {
                            // BLUETOOTH_ENABLED is emitted only when a BLUETOOTH_DISABLED entry
                            // was actually removed, so repeated AVAILABLE states produce a single
                            // recovery event.
                            if (resolvableErrors.remove(ErrorState.BLUETOOTH_DISABLED)) {
                                errorStateSubject.onNext(ErrorState.BLUETOOTH_ENABLED)
                            }
                        }
                        SpapiServiceState.UNAVAILABLE -> {
                            // The check stops duplicate BLUETOOTH_DISABLED events while the error
                            // is already recorded; the set entry itself is added later when the
                            // event comes back through errorStateObservable.
                            if (!resolvableErrors.contains(ErrorState.BLUETOOTH_DISABLED)) {
                                errorStateSubject.onNext(ErrorState.BLUETOOTH_DISABLED)
                            }
                        }
                        else -> {
                            // Intentionally do nothing
                        }
                    }
                }


        // Check foreground state to see if we should navigate to "login" screen for recoverable error
        disposables += applicationStateObservable
                .subscribeOn(Schedulers.computation())
                .distinctUntilForegroundChanged()
                .filter { state -> state.isForeground && resolvableErrors.contains(ErrorState.REQUIRES_ATLAS_LOGIN) }
                .observeOn(Schedulers.computation())
                .subscribe { showLoginScreen() }

        // Handle incoming error states
        disposables += errorStateObservable
                .observeOn(Schedulers.computation())
                .flatMapCompletable { errorState ->
                    SLog.e("ErrorStateManager->errorState=$errorState")

                    when (errorState) {
                        ErrorState.REQUIRES_ATLAS_LOGIN -> {

                            // The domain refresh flag is reset so it is refreshed again after the
                            // next login.
                            atlasAccountDao.setHasDomainBeenRefreshed(false)

                            // Mark down ATLAS login error and clear Atlas access token
                            resolvableErrors += ErrorState.REQUIRES_ATLAS_LOGIN
                            // The login error is recorded before the token is cleared, so a
                            // foreground change that races with clearAccessToken still finds
                            // REQUIRES_ATLAS_LOGIN and routes to the login screen.
                            atlas.clearAccessToken()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnComplete {
                                        // Show the login screen if the app is in the foreground
                                        if (appContext.getApplicationState().isForeground) {
                                            showLoginScreen()
                                        }
                                    }
                        }

                        // Mark down network error
                        ErrorState.REQUIRES_NETWORK -> {

                            // Mark error as recoverable
                            resolvableErrors += ErrorState.REQUIRES_NETWORK

                            // Schedule the Atlas accessibility job
                            AtlasAccessibilityJob.schedule(appContext)

                            // Notify user that network is required
                            toastSubject.onNext(appContext.getString(R.string.error_state_message_requires_network))
                            Completable.complete()
                        }

                        // Notify user of the key exchange error
                        ErrorState.KEY_EXCHANGE -> {
                            toastSubject.onNext(appContext.getString(R.string.error_state_message_key_exchange))
                            Completable.complete()
                        }

                        // Show a message to the user telling them to switch their device off and on
                        ErrorState.COULD_NOT_ESTABLISH_BOND -> {
                            toastSubject.onNext(appContext.getString(R.string.pairing_detecting_switch_on_off))
                            Completable.complete()
                        }

                        // Bluetooth network errors are resolvable, so we just mark as an error
                        ErrorState.BLUETOOTH_DISABLED, ErrorState.BLUETOOTH_REQUESTED -> {
                            // BLUETOOTH_REQUESTED is recorded as BLUETOOTH_DISABLED so that the
                            // next AVAILABLE state clears it and emits BLUETOOTH_ENABLED.
                            resolvableErrors += ErrorState.BLUETOOTH_DISABLED
                            Completable.complete()
                        }

                        // Reconnect SPAPI devices once network or Atlas login is resolved
                        ErrorState.REQUIRES_ATLAS_LOGIN_RESOLVED, ErrorState.NETWORK_ERROR_RESOLVED -> {
                            connectSpapi()
                            // The bound service is only used for this one reconnect call;
                            // doFinally releases the connection on success, error or disposal, so
                            // a failed reconnect never leaves SPAPI bound.
                            service.doFinally { disconnectSpapi() }
                                    .doOnSuccess { service -> service.reconnectSpapiDevices() }
                                    .ignoreElement()
                        }

                        // Ignore all other error types
                        else -> Completable.complete()
                    }.onErrorComplete()
                }
                .subscribe()

        // Filtered subject to prevent display of toast messages too often
        disposables += toastSubject.throttleLast(TOAST_VISIBILITY_MAX_DURATION, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text: String? ->
                    if (appContext.getApplicationState().isForeground) {
                        // Toasts are dropped rather than queued while the app is in the
                        // background.
                        Toast.makeText(appContext, text, Toast.LENGTH_LONG).show()
                    }
                }
    }

    private fun stop() {
        // clear() disposes the subscriptions but leaves the container usable, though start() is
        // not called again here.
        disposables.clear()
    }

    /**
     * Notify the manager that the network has been reconnected.
     */
    override fun onNetworkReconnected() {
        // NETWORK_ERROR_RESOLVED is sent only if a network error was outstanding, so reconnects
        // without a prior REQUIRES_NETWORK do not trigger a SPAPI device reconnect.
        if (resolvableErrors.remove(ErrorState.REQUIRES_NETWORK)) {
            errorStateSubject.onNext(ErrorState.NETWORK_ERROR_RESOLVED)
        }
    }

    /**
     * Notify the manager that we have successfully authenticated with Atlas.
     */
    override fun onSuccessfulAtlasLogin() {
        // Likewise, the resolved event and the SPAPI reconnect it causes happen only once per
        // recorded login error.
        if (resolvableErrors.remove(ErrorState.REQUIRES_ATLAS_LOGIN)) {
            errorStateSubject.onNext(ErrorState.REQUIRES_ATLAS_LOGIN_RESOLVED)
        }
    }

    /**
     * Notify the manager that we need to authenticate with Atlas.
     */
    override fun onAtlasLoginRequired() {
        errorStateSubject.onNext(ErrorState.REQUIRES_ATLAS_LOGIN)
    }

    /**
     * Consume Atlas errors that require logging in again
     * (Atlas codes 401 and 403, or an access token refresh issue).
     *
     * @param throwable to intercept.
     */
    override fun consumeError(throwable: Throwable?): Boolean {

        // Default to NOT consuming the error
        var consume = false
        if (throwable is AtlasException) {
            val atlasError = throwable.atlasError
            val atlasCode = atlasError?.atlasCode
            // Only 401, 403 or a token refresh problem count as needing login; other Atlas errors
            // and non-Atlas throwables are left for the caller and return false.
            if (atlasCode == 401
                    || atlasCode == 403
                    || throwable.isAccessTokenRefreshIssue) {

                // Login is required
                consume = true
            }

            // Post the login error
            if (consume) {
                onAtlasLoginRequired()
            }
        }
        // True means the error was turned into a REQUIRES_ATLAS_LOGIN event and the caller should
        // not handle it further.
        return consume
    }

    private companion object {
        /**
         * The maximum duration of time in seconds, that a toast is visible
         */
        private const val TOAST_VISIBILITY_MAX_DURATION: Long = 9
    }
}
