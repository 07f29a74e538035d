package com.privario.remotecare

import android.app.Application
import com.privario.account.AccountManager
import com.privario.account.AtlasAccountManager
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasConfig
import com.privario.atlas.RetrofitAtlas
import com.privario.atlas.simple.SimpleAtlasDao
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.Cds
import com.privario.cds.CdsComponent
import com.privario.cds.CdsMode
import com.privario.cds.DatabaseFactory
import com.privario.cds.dao.CdsDataSyncDao
import com.privario.nucleussmart.core.data.disk.SharedPreferencesAtlasAccountDao
import com.privario.nucleussmart.core.data.disk.SharedPreferencesSettingsDao
import com.privario.nucleussmart.core.data.memory.DemoDataSyncDao
import com.privario.nucleussmart.core.data.memory.DemoFeatureAvailabilityStateDao
import com.privario.nucleussmart.core.data.memory.MemoryNotificationStateDao
import com.privario.nucleussmart.core.receiver.NotificationsBroadcastReceiver
import com.privario.nucleussmart.core.ui.DemoMenuDelegate
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.job.CdsJobServiceSynchronisationScheduler
import com.privario.sabretooth.DemoFramework
import com.privario.sabretooth.analytics.logger.DefaultRemoteAssistAnalyticsLogger
import com.privario.sabretooth.connection.BaseDemoSpapiService
import com.privario.sabretooth.data.DataSyncDao
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.di.SabretoothComponent
import com.privario.sabretooth.manager.ApplicationStateManager
import com.privario.sabretooth.manager.BasicAppNotificationManager
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.ApplicationBuildType
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.CustomisableTexts
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.Urls
import com.privario.sabretooth.receiver.PhoneBatteryStateReceiver
import com.privario.sabretooth.service.DefaultSpapiConnectorHelper
import com.privario.sabretooth.usecase.RestartSoundProcessorsUseCase
import com.privario.sabretooth.util.ComponentProvider
import com.privario.sabretooth.util.RealFrameworkDependency
import com.privario.sabretooth.util.RealNetworkConnectivity
import com.privario.sabretooth.util.AndroidOsSettingsStateObservable
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.net.ServerSocket

/**
 * A small Application for the remote assist, remote counselling and remote check core tests while
 * the app's own App does not compile. Like App, it is the component provider and registers the
 * framework and data store components for real mode, built as App's AppModule builds them: the
 * cloud client on the URL of its configuration (here a free port of this machine, where a test
 * starts the cloud server replacement), the data store on it, the phone's battery
 * state from the battery broadcasts, the application state from the activity lifecycle, the
 * notifications through the app's notification manager. The processors are the simulated ones of
 * demo mode, and the same components serve demo mode (remote check and counselling opened with the
 * demo flag). A test reaches all of it through the components, as the screens do.
 */
class RemoteTestApp : Application(), ComponentProvider {

    private val components = HashMap<Pair<Any, Boolean>, Any?>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> getComponent(key: Any, isDemo: Boolean): T? = components[key to isDemo] as T?

    @Suppress("UNCHECKED_CAST")
    override fun <T> putComponent(key: Any, isDemo: Boolean, component: Any?): T? {
        components[key to isDemo] = component
        return component as T?
    }

    /** The simulated processors; stopped by the tests when they finish. */
    lateinit var demo: DemoFramework

    override fun onCreate() {
        super.onCreate()
        demo = DemoFramework(this)
        val atlasDao = SimpleAtlasDao(this)
        val atlas = RetrofitAtlas(AtlasConfig(
            url = "http://localhost:${ServerSocket(0).use { it.localPort }}/",
            cdmRefClientId = CLIENT_ID,
            basicAuthParameters = AtlasConfig.BasicAuthParameters(CLIENT_ID, ""),
            atlasDao = atlasDao,
            loginHintSuffix = "@N7.c",
            cacheDirectory = cacheDir.also { it.mkdirs() },
            userAgent = "Nucleus Smart/5.0 (test)"))
        val accountManager = AtlasAccountManager(atlas, atlasDao)
        val configuration = configuration()
        val connector = BaseDemoSpapiService.BaseDemoSpapiConnector<BaseSpapiService>(demo.service)
        val analyticsLogger = DefaultRemoteAssistAnalyticsLogger(NoAnalyticsAdapter())
        val connectorHelper = DefaultSpapiConnectorHelper(this, connector, demo.spapiManager)
        val operationManager = ProcessorOperationManager()
        val networkConnectivity = RealNetworkConnectivity(this, atlas)
        val phoneBatteryState = BehaviorSubject.create<PhoneBatteryState>()
        val applicationState = BehaviorSubject.create<ApplicationState>()
        registerActivityLifecycleCallbacks(ApplicationStateManager(applicationState))
        val notificationManager = BasicAppNotificationManager(this, NotificationsBroadcastReceiver::class.java)
        val osSettingsState = AndroidOsSettingsStateObservable(this)
        val settingsDao = SharedPreferencesSettingsDao(this)
        val notificationStateDao = MemoryNotificationStateDao()
        val featureAvailabilityStateDao = DemoFeatureAvailabilityStateDao()
        val atlasAccountDao = SharedPreferencesAtlasAccountDao(this)
        registerReceiver(PhoneBatteryStateReceiver(phoneBatteryState), PhoneBatteryStateReceiver.intentFilter)
        val cds = Cds(DatabaseFactory(this), CdsJobServiceSynchronisationScheduler(this), configuration.versionName,
            CdsMode.REAL, CDMStaticIdentifiers.Clients.SABRETOOTH, Maybe.empty(), Observable.never(), accountManager)

        val sabretooth = object : SabretoothComponent {
            override fun provideApplicationContext() = this@RemoteTestApp
            override fun provideApplicationConfiguration() = configuration
            override fun provideFrameworkDependency() = RealFrameworkDependency()
            override fun providePhoneBatteryStateObservable(): Observable<PhoneBatteryState> = phoneBatteryState
            override fun provideProcessorOperationManager() = operationManager
            override fun provideRemoteAssistAnalyticsLogger() = analyticsLogger
            override fun provideAtlas(): Atlas = atlas
            override fun provideAccountManager(): AccountManager = accountManager
            override fun provideSpapiManager() = demo.spapiManager
            override fun provideBasicSpapiService() = connector
            override fun provideSpapiConnectorHelper() = connectorHelper
            override fun provideRestartSoundProcessorsUseCase() = RestartSoundProcessorsUseCase(connectorHelper, analyticsLogger)
            override fun provideNetworkConnectivity() = networkConnectivity
            override fun provideAnalyticsAdapter() = NoAnalyticsAdapter()
            override fun provideAtlasConfigurationManager() = demo.atlasConfigurationManager
            override fun provideProcessorDao() = demo.processorDao
            override fun provideNotificationManager() = notificationManager
            override fun provideApplicationStateObservable(): Observable<ApplicationState> = applicationState
            override fun provideOsSettingsStateObservable() = osSettingsState
            override fun provideDataSyncDao() = CdsDataSyncDao(cds)
            override fun provideDataSyncSettingsDao() = settingsDao
            override fun providePushNotificationManager() = notUsed()
            override fun providePushNotificationDao() = notUsed()
            override fun provideFeatureAvailabilityStateDao() = featureAvailabilityStateDao
            override fun provideNotificationStateDao() = notificationStateDao
            override fun provideDiagnosticsFileSender() = notUsed()
            override fun provideDemoModeMenuCallbacksDelegate() = DemoMenuDelegate()
        }
        val cdsComponent = object : CdsComponent {
            override fun provideCds() = cds
            override fun provideAtlasAccountDao(): AtlasAccountDao = atlasAccountDao
        }
        // Demo mode (remote check and counselling opened with the demo flag) runs on the same
        // processors (the simulated ones in both modes),
        // framework and store, except the data-sync state, which is demo mode's own.
        val demoDataSyncDao = DemoDataSyncDao()
        putComponent<SabretoothComponent>(SabretoothComponent::class, false, sabretooth)
        putComponent<SabretoothComponent>(SabretoothComponent::class, true, object : SabretoothComponent by sabretooth {
            override fun provideDataSyncDao(): DataSyncDao = demoDataSyncDao
        })
        for (isDemo in listOf(false, true)) putComponent<CdsComponent>(CdsComponent::class, isDemo, cdsComponent)
    }

    private fun notUsed(): Nothing = throw UnsupportedOperationException("not used by these tests")

    private fun configuration() = ApplicationConfiguration(
        udi = "(01)09321502062190(8012)5.0.220100",
        versionName = "5.0.220100.65",
        version = ApplicationConfiguration.parseAppVersionAsSemanticVersion("5.0.220100"),
        customisableTexts = CustomisableTexts("", "", "", "Update the app to use this feature."),
        appBuildType = ApplicationBuildType.RELEASE,
        preReleaseBuildsTypes = emptyArray(),
        installIdentifier = null,
        enableFeatures = true,
        isRemoteAssistFeatureEnabled = true,
        awsBucketRegion = "us-east-1",
        urls = Urls("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""),
        regulatoryPartNumber = "",
        bimodalApps = emptyArray())

    companion object {
        const val CLIENT_ID = "a71a51d5-0000-4000-8000-000000000001"
    }
}
