package com.privario.nucleussmart.welcome.ui.activity

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedActivity
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate
import com.privario.nucleussmart.welcome.R
import com.privario.nucleussmart.welcome.databinding.ActivitySplashBinding
import com.privario.nucleussmart.welcome.screen.Splash
import com.privario.nucleussmart.welcome.screen.UrlInterceptor
import com.privario.nucleussmart.welcome.util.getComponent
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import javax.inject.Inject

/**
 * The launcher. Checks location services and the first remote configuration, then opens the
 * obsolete-app screen or the next onboarding step.
 *
 * It also opens the app's links (the manifest's app scheme): a redirect, which may ask to log out,
 * a new activation code, or the Remote Check demo. The splash goes on once the link is handled.
 */
class SplashActivity : BaseMvpActivity<Splash.View, Splash.Presenter>(), Splash.View,
    LocationServicesConnectedActivity {

    @Inject
    override lateinit var locationServicesConnectedDelegate: LocationServicesConnectedDelegate

    override val locationServicesStatus: LocationServicesStatus
        get() = super<LocationServicesConnectedActivity>.locationServicesStatus

    override val locationServicesErrorResolution: PendingIntent?
        get() = super<LocationServicesConnectedActivity>.locationServicesErrorResolution

    private var urlInterceptorPresenter: UrlInterceptor.Presenter? = null

    /**
     * True while a link is being handled; the splash waits for it.
     */
    private var interceptingUrl = false

    /**
     * True when the splash asked for the location status while a link was being handled.
     */
    private var splashWaiting = false

    override fun createPresenter(): Splash.Presenter = getComponent().splashPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        getComponent().inject(this)

        super.onCreate(savedInstanceState)

        setContentView(ActivitySplashBinding::inflate)

        if (savedInstanceState == null) {
            interceptUrl(intent)
        }
    }

    override fun onDestroy() {
        urlInterceptorPresenter?.run {
            stop()
            detachView()
        }
        super.onDestroy()
    }

    override fun onRequestPlayServicesStatus() {
        if (interceptingUrl) {
            splashWaiting = true
        } else {
            presenter.processPlayServicesStatus(locationServicesStatus)
        }
    }

    /**
     * Hands a link of the app to the [UrlInterceptor]: its path tells a redirect, an activation
     * code or the Remote Check demo apart.
     */
    private fun interceptUrl(intent: Intent) {
        val uri = intent.takeIf { it.action == Intent.ACTION_VIEW }?.data ?: return
        val urls = getComponent().provideWelcomeAppConfiguration().urls

        val remoteCheckDemo = uri.scheme == urls.schemeRemoteCheckDemo && uri.path == urls.pathRemoteCheckDemo
        if (!remoteCheckDemo && uri.path != urls.pathActivationCode && uri.path != urls.pathRedirect) {
            return
        }

        interceptingUrl = true
        val interceptor = getComponent().urlInterceptorPresenter()
        urlInterceptorPresenter = interceptor
        interceptor.attachView(urlInterceptorView)
        when {
            remoteCheckDemo -> interceptor.processRemoteCheckDemo()
            uri.path == urls.pathActivationCode ->
                interceptor.processActivationCodeUpdated(uri.getQueryParameter(QUERY_ACTIVATION_CODE))
            else -> interceptor.handleRedirect(uri.getBooleanQueryParameter(QUERY_LOGOUT, false))
        }
    }

    /**
     * The link is handled: the splash goes on where it waited.
     */
    private fun continueSplash() {
        interceptingUrl = false
        if (splashWaiting) {
            splashWaiting = false
            onRequestPlayServicesStatus()
        }
    }

    private val urlInterceptorView = object : UrlInterceptor.View {

        override fun onForegroundApp() = continueSplash()

        override fun onActivationCodeUpdated() = continueSplash()

        override fun onStartRemoteCheckDemo() {
            navigate { onOpenRemoteCheckDemo() }
            finish()
        }

        override fun confirmLogout(email: String?) {
            AlertDialog.Builder(this@SplashActivity)
                .setTitle(R.string.pairing_logout_dialog_title)
                .setMessage(
                    if (email != null) getString(R.string.url_interceptor_logout_message, email)
                    else getString(R.string.pairing_logout_dialog_message)
                )
                .setPositiveButton(R.string.pairing_logout_dialog_positive) { _, _ -> urlInterceptorPresenter?.logout() }
                .setNegativeButton(R.string.pairing_logout_dialog_negative) { _, _ -> continueSplash() }
                .setCancelable(false)
                .show()
        }

        override fun onShowLoggingOutProgress() {
            // The splash stays on screen while the account is cleared.
        }

        override fun onLoggedOut(countStreamingEnabled: Int) {
            navigate { onUrlInterceptorAtlasLogin(countStreamingEnabled) }
        }

        override fun showError(e: UrlInterceptor.Error) {
            val message = when (e) {
                UrlInterceptor.Error.FailedToLogout -> R.string.pairing_logout_failed
                UrlInterceptor.Error.RetrieveTokenFailed -> R.string.url_interceptor_retrieve_token_failed
            }
            Toast.makeText(this@SplashActivity, message, Toast.LENGTH_LONG).show()
            continueSplash()
        }
    }

    override fun onShowLocationErrorResolution() {
        // The app cannot go on without location services, so the splash closes once the user has
        // been sent to resolve them.
        locationServicesConnectedDelegate.showLocationServicesErrorResolutionDialog(this) {
            locationServicesErrorResolution?.send()
            finish()
        }
    }

    override fun onShowObsoleteApp() {
        navigate { onSplashObsoleteApp() }
    }

    override fun onStartOnboarding() {
        navigate { onOnboardingNextStep() }
    }

    override fun logBimodalAppsInstallationStatus(packageNames: Array<String>) {
        packageNames.forEach { packageName ->
            val installed = try {
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            SLog.i("Bimodal app %s installed: %s", packageName, installed)
        }
    }

    private companion object {
        const val QUERY_ACTIVATION_CODE = "code"
        const val QUERY_LOGOUT = "logout"
    }
}
