/*
 * Drives an account login screen: the Presenter watches connectivity and the stored access token,
 * shows the login page while no token exists, and reloads that page every 10 minutes or when a new
 * activation code arrives. Once a token exists or login succeeds, it fetches the user domain and
 * user data and then resolves the next onboarding screen. Each outcome becomes a deferred UI
 * action that runs on the main thread against the View. attachView must run before start, because
 * start chains every stream behind the cached clear-account completable that attachView creates.
 * stop disposes everything that start subscribed, and restart calls stop and then start(null).
 */
package com.privario.nucleussmart.pairing.screen

import android.os.SystemClock
import com.privario.account.AccountActionRequired
import com.privario.account.AccountManager
import com.privario.account.AccountState
import com.privario.atlas.Atlas
import com.privario.atlas.model.AccessToken
import com.privario.atlas.widget.AtlasLoginView
import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.util.CdmUtils
import com.privario.nucleussmart.onboarding.manager.OnboardingScreen
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.singleMerge
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.ConnectionState
import com.privario.sabretooth.util.NetworkConnectivity
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlin.math.max

/**
 * Groups the View contract, the Presenter that drives it and the Error types that the Presenter
 * passes to showError.
 */
object AtlasLogin {

    /**
     * The Presenter calls each method through ifViewAttached, on the handler's looper thread, so
     * no call arrives while the view is detached.
     */
    interface View : Screen.View<Error> {

        /**
         * Inform that Atlas login page was loaded and login flow started
         */
        fun onLoadLogin(activationCode: String)

        /**
         * Inform that external browser needs to be opened to open a particular URL
         *
         * @param url The URL to open
         */
        fun onOpenUrl(url: String)

        /**
         * Display the Bluetooth system settings panel to enable Bluetooth
         */
        fun onShowBluetoothSettings()

        /**
         * Occur when user unpaired accessories and disable streaming
         * because of account change
         */
        fun onContinueOnboarding()

        /**
         * Occur when [Presenter] needs to check whether disable streaming operation is required,
         * because user changes account
         */
        fun onCheckDisableStreamingRequired()

        /**
         * Occur when user changes account and disable streaming operation required
         *
         * @param laterality - laterality of accessory required disable streaming operation
         */
        fun onShowDisableStreaming(laterality: Laterality)

        /**
         * Occur when login progress visibility changed
         *
         * @param visible - `true` if progress bar should be visible, otherwise `false`
         */
        fun onShowLoginProgress(visible: Boolean)

        /**
         * Occur when signup progress visibility changed
         *
         * @param visible - `true` if progress bar should be visible, otherwise `false`
         */
        fun onShowSignupProgress(visible: Boolean)

        /**
         * Occur when user successfully logged in, but not yet
         * accepted terms of use
         */
        fun onStartTermsOfUse()
    }

    /**
     * Call attachView first, then start with an optional stale time, and stop when the screen goes
     * away. Every subscription opened by start lives in disposables and ends on stop.
     */
    class Presenter @Inject constructor(
            private val appConfiguration: ApplicationConfiguration,
            private val atlas: Atlas,
            private val accountManager: AccountManager,
            private val atlasAccountDao: AtlasAccountDao,
            private val daoCleaner: DaoCleaner,
            private val onboardingScreenResolver: OnboardingScreenResolver,
            private val analyticsLogger: AnalyticsLogger,
            private val networkConnectivity: NetworkConnectivity)
        : Screen.Presenter<View>() {

        /**
         * Assigned in attachView. It is cached so that every stream in start waits for the same
         * single clear run, and a start before attachView throws an uninitialized-property error.
         */
        private lateinit var clearAtlasCompletable: Completable

        /**
         * Tracks the number of times retrying a failed page load
         */
        @Volatile
        private var failedAttempts: Int = 0

        /**
         * Tracks whether the login has completed successfully before
         */
        @Volatile
        var loggedIn: Boolean = false

        /**
         * Holds the last activation code seen by startLoginRefresher. It starts as null, so the
         * first code always counts as new and reloads the page at once.
         */
        private var previousActivationCode: String? = null

        /**
         * Tracks various disposables for various operations during screen being attached
         */
        private val disposables = CompositeDisposable()

        /**
         * Tracks the current state of the page loading state
         */
        private val pageLoadState = BehaviorSubject.createDefault(false)

        /**
         * Starts as true, so the first online token check ignores the caller's stale time. A lost
         * connection sets it back to true, and starting a refresher clears it.
         */
        @Volatile
        private var wasConnectionInterrupted = true

        /**
         * Carries the busy flag from page loading and from loadPrivarioData. The progress chain in
         * start delays hiding it and combines it with loggedIn.
         */
        private val progressStateSubject = BehaviorSubject.createDefault(false)

        /**
         * Gets current access token
         */
        private fun fetchAccessToken(): Maybe<AccessToken> =
                accountManager.retrieveAccessToken().subscribeOn(Schedulers.io())

        /**
         * Gets next action based on resolved onboarding screen
         */
        private fun getNextAction(screenId: OnboardingScreen): Single<() -> Unit> {

            // Turns the resolved screen into a deferred action, which the subscriber runs later on
            // the main thread, instead of touching the view now.
            val screenAction: Single<() -> Unit> = when (screenId) {
                // Waits for the first activation code and passes it to onLoadLogin. firstOrError
                // errors if the code stream completes without emitting.
                OnboardingScreen.LOGIN -> accountManager.activationCodeObservable.observeOnMain()
                        .firstOrError()
                        .map<() -> Unit> { code ->
                            {
                                // Runs directly when already on the handler's looper thread and
                                // posts otherwise; every view callback in this presenter follows
                                // the same pattern.
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onLoadLogin(code) }
                                } else {
                                    handler.post { ifViewAttached { it.onLoadLogin(code) } }
                                }
                            }
                        }

                // Loads user data, whose result resolves another screen and calls getNextAction
                // again, so the action is only known after the network calls finish.
                OnboardingScreen.CONNECTING_PRIVARIO -> loadPrivarioData()

                else -> Single.just<() -> Unit> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached {
                            it.onContinueOnboarding()
                        }
                    } else {
                        handler.post {
                            ifViewAttached {
                                it.onContinueOnboarding()
                            }
                        }
                    }
                }
            }

            // Set when the chain is built, before the Single runs: any screen other than LOGIN
            // counts as logged in, and that keeps the login progress visible through the or-check
            // in start.
            this.loggedIn = screenId != OnboardingScreen.LOGIN

            return screenAction
        }

        /**
         * Each connectivity change maps to a fresh inner stream, and switchOnNext drops the
         * previous one. Going offline therefore cancels a running refresher and emits LOGIN, while
         * coming online checks the token again.
         */
        private fun listenLoginState(staleTimeMillis: Long?): Observable<OnboardingScreen> {

            return Observable.switchOnNext(networkConnectivity.observeConnectivityChanges()
                    .map {
                        when (it) {
                            ConnectionState.ConnectionAvailable -> {
                                fetchAccessToken().isEmpty()
                                        .flatMapObservable<OnboardingScreen> { tokenMissing ->
                                            if (tokenMissing) {
                                                // The caller's stale time applies only when the
                                                // connection was not interrupted; otherwise the page
                                                // reloads at once.
                                                var validStaleTimeMillis = staleTimeMillis
                                                if (wasConnectionInterrupted) {
                                                    validStaleTimeMillis = null
                                                }
                                                // A null stale time becomes minus the interval, so
                                                // the elapsed time minus it is at least one interval
                                                // and the delay clamps to 0.
                                                val staleTime = when {
                                                    validStaleTimeMillis != null -> validStaleTimeMillis
                                                    else -> -PAGE_REFRESH_INTERVAL
                                                }
                                                // With the interval at 600000 ms and a stale time
                                                // 240000 ms ago, the delay is 360000 ms. With a
                                                // stale time 720000 ms ago, the result is negative
                                                // and clamps to 0.
                                                val delay = max(0L, PAGE_REFRESH_INTERVAL - (SystemClock.elapsedRealtime() - staleTime))
                                                wasConnectionInterrupted = false
                                                return@flatMapObservable startLoginRefresher(delay)
                                            } else {
                                                // A stored token means login is already done, so the
                                                // flow goes straight to loading user data.
                                                return@flatMapObservable Observable.just(OnboardingScreen.CONNECTING_PRIVARIO)
                                            }
                                        }

                            }
                            ConnectionState.ConnectionLost -> {
                                // Marks the drop so the next online check reloads the page without
                                // delay.
                                wasConnectionInterrupted = true
                                Observable.just(OnboardingScreen.LOGIN)
                            }
                        }
                    })
        }

        /**
         * Both requests are materialized, so an error becomes a notification and does not end the
         * merge. Success means every collected notification is a value. progressStateSubject is
         * true while this runs and false when it terminates or is disposed.
         */
        private fun loadPrivarioData(): Single<() -> Unit> {
            return listOf(CdmUtils.getUserDomainResponse(atlas, atlasAccountDao).materialize(),
                    CdmUtils.getUserResponse(atlas, atlasAccountDao).materialize())
                    .singleMerge()
                    .toList()
                    .map { responses ->
                        when {
                            // An empty list counts as success.
                            responses.isEmpty() -> true
                            else -> responses.all {
                                it.isOnNext
                            }
                        }
                    }
                    .flatMap { responsesSucceeded ->
                        when {
                            // Both loads succeeded, so the next onboarding screen decides the
                            // action, which may be LOGIN again.
                            responsesSucceeded -> onboardingScreenResolver.resolveNextScreen().flatMap { getNextAction(it) }
                            else -> daoCleaner.logout()
                                    .andThen(Single.just<() -> Unit> {
                                        if (Thread.currentThread() == handler.looper.thread) {
                                            ifViewAttached { it.showError(Error.FailedToLoadPrivarioData()) }
                                        } else {
                                            handler.post { ifViewAttached { it.showError(Error.FailedToLoadPrivarioData()) } }
                                        }
                                    })
                                    .map<() -> Unit> { action ->
                                        {
                                            // Shows the error before restart. The logout has
                                            // already cleared the stored account, so the restarted
                                            // flow finds no token and shows login.
                                            action()
                                            restart()
                                        }
                                    }
                        }
                    }
                    .doOnSubscribe { progressStateSubject.onNext(true) }
                    .doFinally { progressStateSubject.onNext(false) }
        }

        /**
         * Reads connectivity once. When offline it resets the retry count and does not reload,
         * leaving the connectivity listener to act on reconnect. When online it reloads while the
         * count allows.
         */
        private fun onFailedToLoad(errorLoadingState: AtlasLoginView.ErrorLoadingState) {
            disposables += networkConnectivity.connectivityState
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess {
                        when {
                            // Offline failures do not spend retries, so all retries are available
                            // again after reconnecting.
                            !it.isConnected() -> failedAttempts = 0
                            // The check accepts counts 0 through 3, each of which is then
                            // incremented. Once the count reaches 4, later errors are ignored
                            // until the next attachView or offline reset.
                            failedAttempts <= ATTEMPTS_TO_RELOAD -> {
                                failedAttempts++
                                SLog.d("Failed to load Atlas login urls. Error code: %s, message: %s, url: %s",
                                        errorLoadingState.errorCode, errorLoadingState.description, errorLoadingState.url)
                                // A null stale time makes the refresher reload the page
                                // immediately.
                                stop()
                                start(null)
                            }
                        }
                    }
                    .subscribe()
        }

        /**
         * Rebuilds every subscription from scratch with no stale time. This also disposes the
         * stream that called it, because it sits in disposables.
         */
        internal fun restart() {
            stop()
            start(null)
        }

        /**
         * Resets the retry count, starts clearing the stored Atlas account info, and asks the view
         * to check whether streaming must be disabled.
         */
        override fun attachView(view: View) {
            super.attachView(view)
            failedAttempts = 0
            // cache() runs the clear once and replays its completion to each andThen in start, so
            // later subscribers do not repeat it.
            clearAtlasCompletable = daoCleaner.clearAtlasAccountInfo().subscribeOn(Schedulers.io()).cache()
            // Subscribes right away so that clearing begins before start is called.
            disposables += clearAtlasCompletable.subscribe()
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onCheckDisableStreamingRequired() }
            } else {
                handler.post { ifViewAttached { it.onCheckDisableStreamingRequired() } }
            }
        }

        /**
         * Shows the signup spinner only if the URL fetch takes longer than 500 ms. A faster result
         * disposes the timer first, so the spinner never appears.
         */
        fun createNewAccount() {

            val openProgressVisibilityDisposable =
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribe {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onShowSignupProgress(true) }
                                } else {
                                    handler.post { ifViewAttached { it.onShowSignupProgress(true) } }
                                }
                            }

            disposables += openProgressVisibilityDisposable

            disposables +=
                    atlas.signupEndpoint
                            .getSignupUrl(Locale.getDefault().toLanguageTag())
                            .subscribeOn(Schedulers.io())
                            .doFinally {
                                // Disposing the timer here stops a late "show" from arriving after
                                // the "hide" below.
                                openProgressVisibilityDisposable.dispose()
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onShowSignupProgress(false) }
                                } else {
                                    handler.post { ifViewAttached { it.onShowSignupProgress(false) } }
                                }
                            }
                            .subscribe(
                                    { url ->
                                        if (Thread.currentThread() == handler.looper.thread) {
                                            // Opens the fetched signup URL in an external browser.
                                            ifViewAttached { it.onOpenUrl(url) }
                                        } else {
                                            handler.post { ifViewAttached { it.onOpenUrl(url) } }
                                        }
                                    }, { error ->
                                if (Thread.currentThread() == handler.looper.thread) {
                                    // Wraps the fetch error so that the view receives its cause.
                                    ifViewAttached { it.showError(Error.GetSignupUrlFailed(error)) }
                                } else {
                                    handler.post { ifViewAttached { it.showError(Error.GetSignupUrlFailed(error)) } }
                                }
                            }
                            )
        }

        /**
         * Only sends the user to the system Bluetooth settings; no streaming state changes here.
         */
        fun disableAudioStreaming() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onShowBluetoothSettings() }
            } else {
                handler.post { ifViewAttached { it.onShowBluetoothSettings() } }
            }
        }

        /**
         * Logs the button press in every case. A null URL shows PageNotAvailable instead of
         * opening a browser. The account-action path passes uri.toString(), which is never null.
         */
        fun forgotPassword(forgotPasswordUrl: String?) {
            analyticsLogger.logOnboardingButtonPress(AnalyticsOnboardingButton.FORGOT_PASSWORD, AnalyticsOnboardingSection.LOGGED_IN)
            if (forgotPasswordUrl != null) {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onOpenUrl(forgotPasswordUrl) }
                } else {
                    handler.post { ifViewAttached { it.onOpenUrl(forgotPasswordUrl) } }
                }
            } else {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.showError(Error.PageNotAvailable()) }
                } else {
                    handler.post { ifViewAttached { it.showError(Error.PageNotAvailable()) } }
                }
            }
        }

        /**
         * Opens the configured account information URL.
         */
        fun learnMore() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached {
                    it.onOpenUrl(appConfiguration.urls.atlasAboutAccount)
                }
            } else {
                handler.post {
                    ifViewAttached {
                        it.onOpenUrl(appConfiguration.urls.atlasAboutAccount)
                    }
                }
            }
        }

        /**
         * A count of 1 picks Unilateral and a count of 2 picks Bilateral(false) by array index. A
         * count of zero or less does nothing.
         */
        fun processDisableStreamingRequired(disableRequiredCount: Int) {
            if (disableRequiredCount > 0) {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onShowDisableStreaming(arrayOf(Laterality.Unilateral(), Laterality.Bilateral(false))[disableRequiredCount - 1]) }
                } else {
                    handler.post { ifViewAttached { it.onShowDisableStreaming(arrayOf(Laterality.Unilateral(), Laterality.Bilateral(false))[disableRequiredCount - 1]) } }
                }
            }
        }

        /**
         * pageLoadState is true after FinishedLoadingState and false for idle, loading or error
         * states. Only real changes are emitted.
         */
        fun processLoginLoadStateChanged(loadingState: AtlasLoginView.LoadingState) {
            val newValue = when (loadingState) {
                is AtlasLoginView.IdleLoadingState,
                is AtlasLoginView.LoadingLoadingState -> {
                    // only update if we were previously set to true
                    if (!pageLoadState.value!!) {
                        // Returning early avoids re-emitting false when the value is already
                        // false.
                        return
                    } else {
                        false
                    }
                }
                is AtlasLoginView.FinishedLoadingState -> {
                    // only update if we were previously set to false
                    if (pageLoadState.value!!) {
                        return
                    } else {
                        true
                    }
                }
                is AtlasLoginView.ErrorLoadingState -> {
                    // An error always forces false, even if the value is already false, and then
                    // goes through the retry logic.
                    pageLoadState.onNext(false)
                    onFailedToLoad(loadingState)
                    return
                }
                else -> false
            }
            pageLoadState.onNext(newValue)
        }

        /**
         * Reached from the LoggedIn account state. It sets loggedIn first, so progress stays
         * visible while user data loads, then runs the resulting action on the main thread.
         */
        fun processLoginSuccessful() {

            analyticsLogger.logOnboardingButtonPress(AnalyticsOnboardingButton.LOGGED_IN, AnalyticsOnboardingSection.LOGGED_IN)

            loggedIn = true

            disposables +=
                    loadPrivarioData().observeOn(AndroidSchedulers.mainThread())
                            .subscribe { it() }
        }

        /**
         * Used to start listening to events
         *
         * @param staleTimeMillis - stale time in current [SystemClock.elapsedRealtime]
         */
        fun start(staleTimeMillis: Long?) {

            var staleTime: Long? = staleTimeMillis

            // A stale time later than the current elapsed time is impossible. For example, with
            // elapsed at 1000 and stale at 5000 the difference is negative, so the value is
            // dropped and the page reloads immediately.
            if (staleTime != null && (SystemClock.elapsedRealtime() - staleTime) < 0) {
                SLog.e("Stale time can't be greater than [SystemClock.elapsedRealtime()] (stale %s, elapsed %s)", staleTime, SystemClock.elapsedRealtime())
                staleTime = null
            }

            // The two subscriptions below each build their own chain from this stream, so each one
            // runs its own connectivity listener and token check.
            val loginState = listenLoginState(staleTime)

            // No screen action runs until the account clear from attachView has completed.
            val loginStateDisposable = loginState
                    .flatMapSingle { getNextAction(it) }
                    .let { clearAtlasCompletable.andThen(it).observeOn(AndroidSchedulers.mainThread()) }
                    .subscribe {
                        // Runs the deferred action on the main thread.
                        it()
                    }

            disposables += loginStateDisposable

            // startWith(LOGIN) lets a progress value form before the login state first emits. The
            // result is false only when the page has finished loading and the last screen is
            // LOGIN.
            val loadingProgressStateDisposable =
                    Observable.combineLatest(pageLoadState.distinctUntilChanged(),
                                    loginState.distinctUntilChanged()
                                            .startWith(OnboardingScreen.LOGIN),
                                    BiFunction<Boolean, OnboardingScreen, Boolean> { isPageLoading, lastScreen ->
                                        when {
                                            // For example, a finished page with LOGIN gives false
                                            // and hides progress. An unfinished page, or
                                            // CONNECTING_PRIVARIO, gives true.
                                            isPageLoading.not() || lastScreen != OnboardingScreen.LOGIN -> true
                                            else -> false
                                        }
                                    })
                            .let { clearAtlasCompletable.andThen(it).doFinally { progressStateSubject.onNext(false) } }
                            .subscribe {
                                progressStateSubject.onNext(it)
                            }

            disposables += loadingProgressStateDisposable

            // Holds the time of the last delayed emission, starting from when start was called. A
            // hide waits until 300 ms after this time.
            var latestTimeMillis = AtomicLong(SystemClock.elapsedRealtime())

            val progressStateDisposable =
                    progressStateSubject.switchMap {
                        // With the latest time at 10000 and now at 10100, the delay is 200 ms. At
                        // 10300 or later, the delay is 0.
                        val delay = max(0L, latestTimeMillis.get() + HIDE_PROGRESS_DELAY_MILLIS - SystemClock.elapsedRealtime())
                        return@switchMap when {
                            // A show, or a hide with no delay left, passes at once. Other hides
                            // are delayed, and switchMap drops a pending hide when a new value
                            // arrives.
                            it == true || delay == 0L -> Observable.just(it)
                            else -> Observable.just(it)
                                    .subscribeOn(Schedulers.io())
                                    .delay(delay, TimeUnit.MILLISECONDS)
                                    .doOnNext {
                                        // Only delayed emissions move the reference time forward.
                                        latestTimeMillis.set(SystemClock.elapsedRealtime())
                                    }
                        }
                    }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally {
                                // Hides the progress when this chain ends, for example on stop.
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onShowLoginProgress(false) }
                                } else {
                                    handler.post { ifViewAttached { it.onShowLoginProgress(false) } }
                                }
                            }
                            .subscribe {
                                // Once logged in, progress stays visible whatever the page state
                                // is.
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { view ->
                                        view.onShowLoginProgress(it || loggedIn)
                                    }
                                } else {
                                    handler.post {
                                        ifViewAttached { view ->
                                            view.onShowLoginProgress(it || loggedIn)
                                        }
                                    }
                                }
                            }

            disposables += progressStateDisposable

            // Each LoggedIn account state starts loading user data, but only while the view is
            // attached.
            disposables +=
                    accountManager.accountStateObservable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter { it is AccountState.LoggedIn }
                            .subscribe {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { processLoginSuccessful() }
                                } else {
                                    handler.post { ifViewAttached { processLoginSuccessful() } }
                                }
                            }

            // Routes account actions coming from the login page. Other action types are ignored.
            disposables +=
                    accountManager.accountActionRequiredObservable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                when (it) {
                                    is AccountActionRequired.ShowForgottenPassword ->
                                        forgotPassword(it.uri.toString())
                                    is AccountActionRequired.ShowTermsOfService ->
                                        termsOfService()
                                    else -> Unit
                                }
                            }
        }

        /**
         * Used to stop listening events
         */
        override fun stop() {
            // clear() disposes every subscription but keeps the container usable, so start can add
            // to it again after restart.
            disposables.clear()
        }

        /**
         * Processes current activation code emissions and starts an observable that would
         * refresh the page whenever we need a new activation code to be generated
         */
        private fun startLoginRefresher(delay: Long): Observable<OnboardingScreen> {
            // Each activation code starts a new interval, and switchOnNext cancels the previous
            // one. Every tick becomes a LOGIN emission, which reloads the page.
            return Observable.switchOnNext(accountManager.activationCodeObservable.map { activationCode ->
                var currentDelay = delay

                // A changed code reloads at once; the same code again keeps the computed delay.
                when (previousActivationCode != activationCode) {
                    true -> {
                        currentDelay = 0L
                    }
                    false -> Unit
                }

                previousActivationCode = activationCode

                // The first tick comes after the chosen delay, and later ticks come every 10
                // minutes.
                Observable.interval(currentDelay, PAGE_REFRESH_INTERVAL, TimeUnit.MILLISECONDS)
            })
                    .map { OnboardingScreen.LOGIN }
        }

        /**
         * Used to display Terms of Use
         */
        fun termsOfService() {

            // Logs the press, then asks the view to show the terms of use.
            analyticsLogger.logOnboardingButtonPress(AnalyticsOnboardingButton.TERMS_OF_SERVICE, AnalyticsOnboardingSection.LOGGED_IN)
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onStartTermsOfUse() }
            } else {
                handler.post { ifViewAttached { it.onStartTermsOfUse() } }
            }
        }

        /**
         * PAGE_REFRESH_INTERVAL is both the refresher period and the stale-time window.
         * HIDE_PROGRESS_DELAY_MILLIS sets the delay for hiding progress after the last change.
         * ATTEMPTS_TO_RELOAD is the bound in onFailedToLoad.
         */
        private companion object {
            /**
             * Maximum number of retries after a failure loading the page.
             */
            private const val ATTEMPTS_TO_RELOAD = 3

            /**
             * Tracks how often we need to refresh the login page. This is 10 minutes
             */
            private val PAGE_REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(10)

            /**
             * How long should we delay (in milliseconds) hiding login progress
             */
            private const val HIDE_PROGRESS_DELAY_MILLIS = 300L
        }
    }

    /**
     * Class describing all possible errors that can occur on this screen.
     */
    sealed class Error : Screen.Error() {

        /**
         * The specified Atlas Login page is not available (probably invalid)
         */
        class PageNotAvailable : Error()

        /**
         * Failed to get the signup URL
         */
        class GetSignupUrlFailed(override val cause: Throwable) : Error()

        /**
         * Failed to load privario data
         */
        class FailedToLoadPrivarioData : Error()
    }
}
