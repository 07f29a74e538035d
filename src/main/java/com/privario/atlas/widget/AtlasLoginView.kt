/*
 * A WebView that loads an account login page, answers HTTP auth challenges for that page's host,
 * hands redirects with the login type's scheme to the account manager, and publishes page-loading
 * progress as a stream of LoadingState values. Each constructor installs the same pair of clients,
 * which feed WebView callbacks into the shared PageLoadingState tracker and then call
 * updatePageStatus. updatePageStatus turns the tracker's bits into Loading or Finished states on a
 * BehaviorSubject. Errors on the current page push an ErrorLoadingState directly.
 * setAccountManager has to run before loadLoginPage, and before any redirect with the matching
 * scheme arrives, because shouldOverrideUri dereferences the manager with !!.
 */
package com.privario.atlas.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting

import com.privario.account.AccountManager
import com.privario.account.AtlasAccountManagerLoginType
import com.privario.common.util.BitOperationUtils
import com.privario.common.util.SLog

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.Objects

class AtlasLoginView : WebView {

    /**
     * Mutable tracker shared by every client callback; updatePageStatus reads it after each change
     * to decide what to emit.
     */
    private val loadingState: PageLoadingState = PageLoadingState()
    /**
     * Starts as IdleLoadingState, so a subscriber gets the latest state at once instead of waiting
     * for the next callback.
     */
    private val loadingStateSubject: BehaviorSubject<LoadingState> = BehaviorSubject.createDefault(IdleLoadingState)
    private var accountManager: AccountManager? = null
    /**
     * The scheme of this type decides which navigations shouldOverrideUri offers to the account
     * manager; loadLoginPage replaces it on each call.
     */
    private var loginType: AtlasAccountManagerLoginType = AtlasAccountManagerLoginType.NUCLEUS_SMART_APP
    /**
     * Host parsed from the last login URL; only auth challenges from this host, compared
     * case-insensitively, receive credentials.
     */
    private var loginHost: String? = null

    @Suppress("MemberVisibilityCanBePrivate")
    constructor(context: Context) : super(context) {

        webChromeClient = object : WebChromeClient() {

            // Progress is stored before updatePageStatus runs, so a Loading state carries the new
            // percentage. Finished needs both the finished bit and progress 100. Whichever of this
            // callback and onPageFinished comes last triggers the Finished state.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                loadingState.onProgressUpdated(newProgress)
                updatePageStatus()
                super.onProgressChanged(view, newProgress)
            }
        }

        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                loadingState.onPageFinished(url)
                updatePageStatus()
            }

            // Replaces the tracker's bits with just "started" for the new URL, clearing finished
            // and error. Progress and the failed-resource list are not cleared here, so they carry
            // over from the previous page.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                loadingState.onPageStarted(url)
                updatePageStatus()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                checkIfPageFailedToLoad(request, error.errorCode, error.description)
            }

            // super is not called, so every challenge ends in exactly one of proceed or cancel
            // inside handleHttpAuthRequest.
            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                handleHttpAuthRequest(handler, host)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                checkIfPageFailedToLoad(request, errorResponse.statusCode, errorResponse.reasonPhrase)
            }

            // Returns true when the account manager consumed the redirect, otherwise the default
            // decision. A false result means the WebView loads the URL itself, and
            // processShouldOverrideUrlLoadingResult then marks that URL finished if it is the
            // current page.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = request.url
                    .toString()
                    .let { url ->
                        (shouldOverrideUri(request.url) || super.shouldOverrideUrlLoading(view, request))
                                .apply { processShouldOverrideUrlLoadingResult(this, url) }
                    }

            // Older string-based overload with the same logic; the URL is parsed so
            // shouldOverrideUri can compare its scheme.
            override fun shouldOverrideUrlLoading(view: WebView, url: String) = (shouldOverrideUri(Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url))
                    .apply { processShouldOverrideUrlLoadingResult(this, url) }

            // Main-page and sub-resource failures are told apart only by comparing URLs. A failure
            // for currentPageUrl sets the error bit and emits ErrorLoadingState directly, because
            // updatePageStatus emits nothing for an errored page. Any other URL is added to the
            // failed list and the current state is re-emitted so the list reaches subscribers.
            private fun checkIfPageFailedToLoad(request: WebResourceRequest, errorCode: Int, errorDescription: CharSequence?) {
                val url = request.url.toString()
                if (url == loadingState.currentPageUrl) {
                    loadingState.onFailedToLoad(request.url.toString())
                    loadingStateSubject.onNext(ErrorLoadingState(url, errorCode, errorDescription))
                } else {
                    loadingState.onFailedToLoadResource(request.url.toString())
                    updatePageStatus()
                }
            }

            private fun processShouldOverrideUrlLoadingResult(shouldOverride: Boolean, url: String) {
                if (!shouldOverride) {
                    loadingState.onPageFinished(url)
                    updatePageStatus()
                }
            }
        }

        initWebSettings()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                loadingState.onProgressUpdated(newProgress)
                updatePageStatus()
                super.onProgressChanged(view, newProgress)
            }
        }

        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                loadingState.onPageFinished(url)
                updatePageStatus()
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                loadingState.onPageStarted(url)
                updatePageStatus()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                checkIfPageFailedToLoad(request, error.errorCode, error.description)
            }

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                handleHttpAuthRequest(handler, host)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                checkIfPageFailedToLoad(request, errorResponse.statusCode, errorResponse.reasonPhrase)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = request.url
                    .toString()
                    .let { url ->
                        (shouldOverrideUri(request.url) || super.shouldOverrideUrlLoading(view, request))
                                .apply { processShouldOverrideUrlLoadingResult(this, url) }
                    }

            override fun shouldOverrideUrlLoading(view: WebView, url: String) = (shouldOverrideUri(Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url))
                    .apply { processShouldOverrideUrlLoadingResult(this, url) }

            private fun checkIfPageFailedToLoad(request: WebResourceRequest, errorCode: Int, errorDescription: CharSequence?) {
                val url = request.url.toString()
                if (url == loadingState.currentPageUrl) {
                    loadingState.onFailedToLoad(request.url.toString())
                    loadingStateSubject.onNext(ErrorLoadingState(url, errorCode, errorDescription))
                } else {
                    loadingState.onFailedToLoadResource(request.url.toString())
                    updatePageStatus()
                }
            }

            private fun processShouldOverrideUrlLoadingResult(shouldOverride: Boolean, url: String) {
                if (!shouldOverride) {
                    loadingState.onPageFinished(url)
                    updatePageStatus()
                }
            }
        }

        initWebSettings()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                loadingState.onProgressUpdated(newProgress)
                updatePageStatus()
                super.onProgressChanged(view, newProgress)
            }
        }

        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                loadingState.onPageFinished(url)
                updatePageStatus()
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                loadingState.onPageStarted(url)
                updatePageStatus()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                checkIfPageFailedToLoad(request, error.errorCode, error.description)
            }

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                handleHttpAuthRequest(handler, host)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                checkIfPageFailedToLoad(request, errorResponse.statusCode, errorResponse.reasonPhrase)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = request.url
                    .toString()
                    .let { url ->
                        (shouldOverrideUri(request.url) || super.shouldOverrideUrlLoading(view, request))
                                .apply { processShouldOverrideUrlLoadingResult(this, url) }
                    }

            override fun shouldOverrideUrlLoading(view: WebView, url: String) = (shouldOverrideUri(Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url))
                    .apply { processShouldOverrideUrlLoadingResult(this, url) }

            private fun checkIfPageFailedToLoad(request: WebResourceRequest, errorCode: Int, errorDescription: CharSequence?) {
                val url = request.url.toString()
                if (url == loadingState.currentPageUrl) {
                    loadingState.onFailedToLoad(request.url.toString())
                    loadingStateSubject.onNext(ErrorLoadingState(url, errorCode, errorDescription))
                } else {
                    loadingState.onFailedToLoadResource(request.url.toString())
                    updatePageStatus()
                }
            }

            private fun processShouldOverrideUrlLoadingResult(shouldOverride: Boolean, url: String) {
                if (!shouldOverride) {
                    loadingState.onPageFinished(url)
                    updatePageStatus()
                }
            }
        }

        initWebSettings()
    }

    fun getAccountManager() = accountManager


    /**
     * distinctUntilChanged relies on the equals overrides below, which ignore url. For example,
     * two Finished states for different pages with equal empty failure lists count as equal, and
     * the second is not delivered.
     */
    fun getLoadingStateObservable(): Observable<LoadingState> = loadingStateSubject.distinctUntilChanged()

    fun setAccountManager(accountManager: AccountManager?) {
        this.accountManager = accountManager
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebSettings() {


        // The login page is expected to need JavaScript; the lint warning for enabling it is
        // suppressed above.
        settings.javaScriptEnabled = true

        // An HTTPS page loaded here cannot pull in plain-HTTP subresources; such blocked loads do
        // not reach the success path.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }


    /**
     * loginType is stored before the null check, so an ignored call still changes which scheme
     * later redirects are matched against.
     */
    fun loadLoginPage(activationCode: String?, loginType: AtlasAccountManagerLoginType = AtlasAccountManagerLoginType.NUCLEUS_SMART_APP) {

        SLog.e("loadLoginPage called...")

        this.loginType = loginType
        if (accountManager == null) {
            SLog.w("Ignoring attempt to show login page because accountManager has not been set")
            return
        }

        // Clears earlier session cookies so the new login does not reuse a previous session.
        CookieManager.getInstance().removeSessionCookies(null)
        // blockingGet holds the calling thread until the account manager yields the URL; any error
        // it carries is thrown from here.
        val url = accountManager!!.loginUrl(activationCode)
            .blockingGet()
        SLog.e("url: %s", url)
        // Recorded so handleHttpAuthRequest can restrict credentials to this host.
        loginHost = Uri.parse(url).host
        loadUrl(url)
    }

    /**
     * Credentials go out only when a manager is set and the challenging host matches loginHost
     * ignoring case. If loginHost is still null, the comparison is false and the request is
     * cancelled.
     */
    private fun handleHttpAuthRequest(handler: HttpAuthHandler, host: String) {
        val manager = accountManager
        if (manager != null && host.equals(loginHost, true)) {
            handler.proceed(manager.httpAuthUser, manager.httpAuthPassword)
        } else {
            handler.cancel()
        }
    }

    /**
     * A null or different scheme falls through to false. A matching scheme is consumed only if
     * processRedirect returns true; otherwise the WebView continues loading the URL normally.
     */
    private fun shouldOverrideUri(uri: Uri): Boolean {
        SLog.v("shouldOverrideUri uri: %s", uri)
        if (loginType.scheme.equals(uri.scheme, true)) {
            if (accountManager!!.processRedirect(uri)) {
                return true
            }
        }
        return false
    }

    /**
     * The !! holds because the only caller first checks isCurrentPageFinished, which requires a
     * non-null currentPageUrl. The failure list is a snapshot copy.
     */
    private fun toFinishedLoadingState(pageLoadingState: PageLoadingState): FinishedLoadingState {
        return FinishedLoadingState(pageLoadingState.currentPageUrl!!, pageLoadingState.failedToLoadResources)
    }

    /**
     * Finished takes priority. Loading is emitted only for a started page without the error bit.
     * Otherwise nothing is emitted, so before the first page the subject stays Idle, and an
     * errored page keeps its ErrorLoadingState.
     */
    private fun updatePageStatus() {

        if (loadingState.isCurrentPageFinished) {
            loadingStateSubject.onNext(toFinishedLoadingState(loadingState))
        } else if (loadingState.isCurrentPageStarted && !loadingState.isFailedToLoad) {
            loadingStateSubject.onNext(LoadingLoadingState(loadingState.currentPageUrl!!, loadingState.progress, loadingState.failedToLoadResources))
        }
    }

    @VisibleForTesting
    class PageLoadingState {

        @Volatile
        var progress: Int = 0
            private set

        @Volatile
        var currentPageUrl: String? = null

        @Volatile
        internal var currentState: Int = 0

        @VisibleForTesting
        val failedToLoadResources: List<String>
            get() {
                synchronized(failedToLoadResourcesInternal) {
                    return failedToLoadResourcesInternal.toList()
                }
            }

        @VisibleForTesting
        val isCurrentPageStarted: Boolean
            get() = currentPageUrl != null && BitOperationUtils.isMaskSet(currentState, MASK_STARTED)

        @VisibleForTesting
        val isCurrentPageFinished: Boolean
            get() = isCurrentPageStarted && BitOperationUtils.isMaskSet(currentState, MASK_FINISHED) &&
                !BitOperationUtils.isMaskSet(currentState, MASK_ERROR) && progress == PROGRESS_MAX

        @VisibleForTesting
        val isFailedToLoad: Boolean
            get() = BitOperationUtils.isMaskSet(currentState, MASK_ERROR)

        private val failedToLoadResourcesInternal: MutableList<String> = mutableListOf()

        @VisibleForTesting
        fun hasResourceLoadingErrors(): Boolean = failedToLoadResourcesInternal.isNotEmpty()

        @Synchronized
        @VisibleForTesting
        fun onFailedToLoad(url: String) {
            if (url != currentPageUrl) {
                return
            }
            currentState = BitOperationUtils.setMask(currentState, MASK_ERROR)
            this.currentPageUrl = url
        }

        @VisibleForTesting
        fun onFailedToLoadResource(url: String) {

            synchronized(failedToLoadResourcesInternal) {
                failedToLoadResourcesInternal.add(url)
            }
        }

        @Synchronized
        @VisibleForTesting
        fun onPageFinished(url: String) {
            // A finish for a stale URL, such as a page replaced by a newer onPageStarted, is
            // ignored.
            if (url != currentPageUrl) {
                return
            }
            currentState = BitOperationUtils.setMask(currentState, MASK_FINISHED)
            this.currentPageUrl = url
        }

        @Synchronized
        @VisibleForTesting
        fun onPageStarted(url: String) {
            // Assigning the mask outright drops every earlier bit, so a new page never inherits
            // "finished" or "error".
            currentState = MASK_STARTED
            currentState = BitOperationUtils.unsetMask(currentState, MASK_ERROR)
            this.currentPageUrl = url
        }

        @Synchronized
        @VisibleForTesting
        fun onProgressUpdated(@IntRange(from = PROGRESS_MIN.toLong(), to = PROGRESS_MAX.toLong()) progress: Int) {
            this.progress = progress
        }

        companion object {

            /**
             * Independent bit flags, combined through BitOperationUtils.
             */
            private const val MASK_STARTED = 0x01
            private const val MASK_FINISHED = 0x02
            private const val MASK_ERROR = 0x04
            private const val PROGRESS_MIN = 0
            @VisibleForTesting
            const val PROGRESS_MAX = 100
        }
    }

    /**
     * Common base type for the values the loading-state stream carries.
     */
    open class LoadingState

    /**
     * Only the subject's initial value; updatePageStatus and the error path never emit it.
     */
    object IdleLoadingState : LoadingState()

    /**
     * Equality compares only errorCode and description, not url, so the same error on two pages is
     * treated as one state by distinctUntilChanged.
     */
    class ErrorLoadingState(val url: String, val errorCode: Int, val description: CharSequence?) : LoadingState() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ErrorLoadingState) {
                return false
            }

            return errorCode == other.errorCode &&
                    description == other.description
        }

        /**
         * Hashes the same fields that equals compares, keeping the two consistent.
         */
        override fun hashCode() = Objects.hash(errorCode, description)

        override fun toString(): String {

            return "ErrorLoadingState{ mUrl='" + url + '\''.toString() +
                    ", mErrorCode=" + errorCode +
                    ", mDescription=" + description +
                    " }"
        }
    }

    /**
     * Equality compares only the failed-resource list.
     */
    class FinishedLoadingState(val url: String, val failedToLoadResources: List<String>) : LoadingState() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is FinishedLoadingState) {
                return false
            }
            return failedToLoadResources == other.failedToLoadResources
        }

        override fun hashCode() = Objects.hash(failedToLoadResources)

        override fun toString(): String {

            return "FinishedLoadingState{ mUrl='" + url + '\''.toString() +
                    ", mFailedToLoadResources=" + failedToLoadResources +
                    " }"

        }
    }

    /**
     * Equality uses progress and the failure list. Two updates at the same percentage with no new
     * failures collapse into one emission.
     */
    class LoadingLoadingState(val url: String, val progress: Int, val failedToLoadResources: List<String>) : LoadingState() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is LoadingLoadingState) {
                return false
            }
            return progress == other.progress && failedToLoadResources == other.failedToLoadResources
        }

        override fun hashCode(): Int {
            return Objects.hash(progress, failedToLoadResources)
        }

        override fun toString(): String {

            return "LoadingLoadingState{ mUrl='" + url + '\''.toString() +
                    ", mProgress=" + progress +
                    ", mFailedToLoadResources=" + failedToLoadResources +
                    " }"
        }
    }
}
