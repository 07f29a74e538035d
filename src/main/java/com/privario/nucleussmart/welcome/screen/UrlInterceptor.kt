/*
 * Handles redirects into the app through a View callback interface, an Error hierarchy and a
 * Presenter that decides what the View should show. A redirect that asks for logout first checks
 * for an access token. With no token the app is simply foregrounded; otherwise the account email
 * is fetched for a logout confirmation. logout() reads the streaming-enabled count over the
 * service connection, clears stored data and analytics recipient data, then reports that count.
 * Every subscription is held in one CompositeDisposable that stop() clears.
 */
package com.privario.nucleussmart.welcome.screen

import com.privario.account.AccountManager
import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.core.util.countStreamingEnabled
import com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object UrlInterceptor {

    /**
     * Interface for communication between [Presenter] and its view.
     */
    interface View : Screen.View<Error> {

        fun onForegroundApp()

        fun onStartRemoteCheckDemo()

        fun onActivationCodeUpdated()

        fun confirmLogout(email: String?)

        fun onShowLoggingOutProgress()

        fun onLoggedOut(countStreamingEnabled: Int)
    }

    /**
     * RetrieveTokenFailed comes only from the token check in handleRedirect, and FailedToLogout
     * only from the logout chain.
     */
    sealed class Error: Screen.Error() {

        object FailedToLogout: Error()

        object RetrieveTokenFailed: Error()
    }

    /**
     * Presenter handling redirects into the app, logout, activation code updates and the Remote Check demo.
     */
    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val accountManager: AccountManager,
        private val atlasAccountDao: AtlasAccountDao,
        private val daoCleaner: DaoCleaner,
        private val analyticsLogger: AnalyticsLogger
    ) : Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        private val disposables = CompositeDisposable()

        fun handleRedirect(logout: Boolean) {
            if (logout) {
                // isEmpty() turns the token lookup into a true/false result. If the lookup itself
                // errors, flatMapMaybe is skipped and the subscribe error handler shows
                // RetrieveTokenFailed.
                disposables += accountManager.retrieveAccessToken().isEmpty()
                        .flatMapMaybe { emptyToken ->
                            if (emptyToken) {
                                applyView { onForegroundApp() }

                                // Completing empty ends the chain without calling either subscribe
                                // callback's view work.
                                Maybe.empty()
                            } else {
                                // Success, empty result and error all lead to confirmLogout, so a
                                // logged-in user is always prompted; the email is null when no
                                // user or no account information is available.
                                atlasAccountDao.getUserAccountInformation()
                                        .doOnSuccess { accountInformation ->
                                            applyView { confirmLogout(accountInformation.user?.email) }
                                        }
                                        .doOnComplete {
                                            applyView { confirmLogout(null) }
                                        }
                                        .doOnError { cause ->
                                            SLog.e("User account information retrieval failed", cause)

                                            // onErrorComplete below swallows this error, so an
                                            // account lookup failure never reaches the outer
                                            // handler that reports a token failure.
                                            applyView { confirmLogout(null) }
                                        }
                                        .onErrorComplete()
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .subscribe({},
                                { cause ->
                                    SLog.w("Token retrieval failed", cause)

                                    applyView { showError(Error.RetrieveTokenFailed) }
                                })
            } else {
                // Without the logout flag the token is not checked at all.
                applyView { onForegroundApp() }
            }
        }

        fun logout() {
            // The count is read before daoCleaner.logout() clears the data.
            // andThen(Single.just(count)) carries that pre-logout value past the Completable
            // cleanup.
            disposables += spapiConnected(service)
                    .flatMap { it.countStreamingEnabled }
                    .flatMap { count ->
                        daoCleaner.logout().andThen(Single.just(count))
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // This runs when subscribe() is called, so progress is shown before any
                        // connection or cleanup work starts.
                        applyView { onShowLoggingOutProgress() }
                    }
                    .subscribe({ count ->
                        analyticsLogger.clearRecipientConfiguration()
                        analyticsLogger.clearRecipientInformation()

                        // Analytics recipient data is cleared only after the cleanup has
                        // succeeded. A failure at any step skips it.
                        applyView { onLoggedOut(count) }
                    },
                            { cause ->
                                SLog.w("Logging out failed", cause)

                                // A failure in the connection, the count or the cleanup all end up
                                // here.
                                applyView { showError(Error.FailedToLogout) }
                            })
        }

        fun processActivationCodeUpdated(code: String?) {
            // The code is stored before the View is notified, so a View that reads it back in the
            // callback gets the new value.
            accountManager.activationCode = code

            applyView { onActivationCodeUpdated() }
        }

        fun processRemoteCheckDemo() {
            applyView { onStartRemoteCheckDemo() }
        }

        override fun stop() {
            // clear() disposes pending work but leaves the container usable, so later
            // handleRedirect or logout calls are still tracked.
            disposables.clear()
        }
    }
}
