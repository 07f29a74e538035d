package com.privario.nucleussmart.welcome.ui.activity

import android.app.PendingIntent
import android.content.pm.PackageManager
import android.os.Bundle
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedActivity
import com.privario.nucleussmart.core.ui.activity.LocationServicesConnectedDelegate
import com.privario.nucleussmart.welcome.databinding.ActivitySplashBinding
import com.privario.nucleussmart.welcome.screen.Splash
import com.privario.nucleussmart.welcome.util.getComponent
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import javax.inject.Inject

/**
 * The launcher. Checks location services and the first remote configuration, then opens the
 * obsolete-app screen or the next onboarding step.
 */
class SplashActivity : BaseMvpActivity<Splash.View, Splash.Presenter>(), Splash.View,
    LocationServicesConnectedActivity {

    @Inject
    override lateinit var locationServicesConnectedDelegate: LocationServicesConnectedDelegate

    override val locationServicesStatus: LocationServicesStatus
        get() = super<LocationServicesConnectedActivity>.locationServicesStatus

    override val locationServicesErrorResolution: PendingIntent?
        get() = super<LocationServicesConnectedActivity>.locationServicesErrorResolution

    override fun createPresenter(): Splash.Presenter = getComponent().splashPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        getComponent().inject(this)

        super.onCreate(savedInstanceState)

        setContentView(ActivitySplashBinding::inflate)
    }

    override fun onRequestPlayServicesStatus() {
        presenter.processPlayServicesStatus(locationServicesStatus)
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
}
