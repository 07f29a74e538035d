/*
 * Decides where the app goes after the splash screen. On start, the presenter has the view log the
 * install status of the configured bimodal apps and then request the Play Services location
 * status. The view reports that status back through processPlayServicesStatus. If location
 * services are available, the presenter reads the first Atlas configuration on the main thread and
 * routes to either the obsolete-app screen or onboarding; otherwise it asks the view to show
 * location error resolution. The pending configuration lookup is held in a CompositeDisposable
 * that stop clears.
 */
package com.privario.nucleussmart.welcome.screen

import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.service.base.location.LocationServicesConnected
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

object Splash {

    class Presenter @Inject constructor(
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            private val atlasConfigurationManager: AtlasConfigurationManager,
            private val appConfiguration: ApplicationConfiguration,
            atlasAccountDao: AtlasAccountDao) :
            Screen.Presenter<Splash.View>(),
            BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        private val disposables = CompositeDisposable()

        init {
            // Each new splash presenter resets this DAO flag, so the domain counts as not yet
            // refreshed for the rest of the flow.
            atlasAccountDao.hasDomainBeenRefreshed = false
        }

        override fun stop() {
            // Clearing disposes a pending configuration lookup so no navigation callback reaches
            // the view after stop, and it leaves the container reusable for a later start.
            disposables.clear()
        }

        fun processPlayServicesStatus(status: LocationServicesStatus) {
            if (status == LocationServicesStatus.AVAILABLE) {
                resolveNextScreen()
            } else {
                applyView { onShowLocationErrorResolution() }
            }
        }

        private fun resolveNextScreen() {
            // firstOrError takes only the first configuration and ignores later updates. If the
            // observable completes without emitting, the error branch runs and only logs, so the
            // view gets no navigation call.
            disposables += atlasConfigurationManager.atlasConfigObservable
                    .firstOrError()
                    .observeOnMain()
                    .subscribe({ config ->
                        if (config.isObsolete) {
                            applyView { onShowObsoleteApp() }
                        } else {
                            applyView { onStartOnboarding() }
                        }
                    }, { throwable ->
                        SLog.issue("SPLASH",
                                "Error resolving next screen",
                                "Exception thrown while trying to navigate from splash screen.",
                                throwable)
                    })
        }

        /**
         * The view answers onRequestPlayServicesStatus by calling processPlayServicesStatus, which
         * continues the flow.
         */
        override fun start() {
            applyView { logBimodalAppsInstallationStatus(appConfiguration.bimodalApps) }
            applyView { onRequestPlayServicesStatus() }
        }
    }

    interface View: Screen.View<Error>, LocationServicesConnected {
        fun onShowObsoleteApp()
        fun onStartOnboarding()
        fun onRequestPlayServicesStatus()
        fun logBimodalAppsInstallationStatus(packageNames: Array<String>)
    }

    sealed class Error : Screen.Error()
}
