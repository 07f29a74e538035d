/*
 * Bootstraps the process: onCreate runs a fixed sequence that sets up crash reporting and logging,
 * builds the Dagger modules and the normal component, injects this object, and then starts the
 * state, analytics, receiver, memory, job and push-token work. A normal component and a lazily
 * built demo component each have their own key-to-component map, and getComponent/putComponent
 * pick the map from a demo flag. One BehaviorSubject of ApplicationState is shared:
 * ApplicationStateManager feeds it from activity lifecycles, and the analytics-mode,
 * demo-data-reset and demo-release logic read it. The order inside onCreate matters because the
 * builders need both modules and most later steps read injected fields.
 */
package com.privario.clientremote

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.privario.account.AccountManager
import com.privario.account.AccountState
import com.privario.atlas.Atlas
import com.privario.cds.CdsComponent
import com.privario.cds.account.AnalyticsApplicationMode
import com.privario.clientremote.connection.DemoSpapiService
import com.privario.clientremote.di.AnalyticsModule
import com.privario.clientremote.di.AppComponent
import com.privario.clientremote.di.AppConfigModule
import com.privario.clientremote.di.AppModule
import com.privario.clientremote.di.DaggerDemoAppComponent
import com.privario.clientremote.di.DaggerNormalAppComponent
import com.privario.clientremote.di.DemoAppComponent
import com.privario.clientremote.di.DemoAppModule
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.service.AppJobService
import com.privario.clientremote.service.job.DataLogsMigrationJob
import com.privario.clientremote.util.AnalyticsLoggingHandler
import com.privario.clientremote.util.AppNavigation
import com.privario.clientremote.util.DiagnosticLoggingHandler
import com.privario.clientremote.util.Distributions
import com.privario.clientremote.util.distinctDemoModeChangedChanged
import com.privario.common.util.SLog
import com.privario.nucleussmart.controls.util.AlphaDrawableAnimator
import com.privario.nucleussmart.controls.util.SynchronizedAnimatorProvider
import com.privario.nucleussmart.core.Navigation
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.receiver.BluetoothStateReceiver
import com.privario.nucleussmart.core.service.job.DomainUploadJob
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.nucleussmart.core.util.analytic.Demoable
import com.privario.nucleussmart.hearingtracker.util.resetHearingTrackerDemoModeAppData
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.di.SabretoothComponent
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.manager.ApplicationStateManager
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.notification.PushNotificationManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.receiver.PhoneBatteryStateReceiver
import com.privario.sabretooth.rx.RxExtensions
import com.privario.sabretooth.rx.createSingleOnIo
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.service.ServiceJobId
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.AnalyticsLoggerProvider
import com.privario.sabretooth.util.ApplicationStateProvider
import com.privario.sabretooth.util.BitmapCache
import com.privario.sabretooth.util.BitmapCacheProvider
import com.privario.sabretooth.util.ComponentProvider
import com.privario.sabretooth.util.JobServiceProvider
import com.privario.sabretooth.util.MemoryManageable
import com.privario.sabretooth.util.MemoryManager
import com.privario.sabretooth.util.NavigationProvider
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.analytics.getMixpanelDistinctId
import com.privario.sabretooth.util.activityManager
import com.privario.sabretooth.util.applicationState
import com.privario.sabretooth.util.jobSchedulerService
import com.privario.sabretooth.util.getMetaData
import com.privario.sabretooth.util.sendExplicitBroadcast
import com.privario.spapi.SpapiManager
import com.privario.spapi.util.AndroidLogFileFormatter
import com.privario.spapi.util.AndroidLoggingHandler
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.LogManager
import javax.inject.Inject

/**
 * The global application object which is shared among all the activities.
 */
open class App : Application(), FlavorInitializer, ComponentProvider, ApplicationStateProvider,
        AnalyticsLoggerProvider<AnalyticsLogger>, NavigationProvider<Navigation>, JobServiceProvider<AppJobService>,
        BitmapCacheProvider, SynchronizedAnimatorProvider, Demoable {

    /**
     * The injected fields are set only by the component's inject call in initInjection; reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    override lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var atlas: Atlas

    @Inject
    lateinit var osSettingsStateObservable: OsSettingsStateObservable

    @Inject
    lateinit var settingsDao: SettingsDao

    @Inject
    lateinit var appNotificationManager: AppNotificationManager

    @Inject
    lateinit var pushNotificationManager: PushNotificationManager

    @Inject
    lateinit var atlasConfigurationManager: AtlasConfigurationManager

    @Inject
    lateinit var spapiManager: SpapiManager

    @Inject
    lateinit var phoneBatteryState: @JvmSuppressWildcards BehaviorSubject<PhoneBatteryState>

    /**
     * Normal-mode component, set in initInjection and returned by the companion component()
     * whenever the demo flag is false.
     */
    protected lateinit var component: AppComponent

    /**
     * `App` components.
     */
    protected val components = mutableMapOf<Any, Any>()

    /**
     * Demo-mode counterpart of components; ensureDemoComponentInternal refills it and
     * releaseDemoComponent empties it.
     */
    private val demoComponents = mutableMapOf<Any, Any>()

    /**
     * blockingGet on this Single in initLogging, initInjection and createDemoComponent blocks the
     * calling thread until the handler for the diagnostic-logs directory is emitted.
     */
    internal val diagnosticLoggingHandler: Single<DiagnosticLoggingHandler> = createSingleOnIo {
        DiagnosticLoggingHandler(File(filesDir, "diagnostic-logs")).also { it.formatter = AndroidLogFileFormatter() }
    }

    /**
     * The subject is created with DEFAULT_STATE, so it holds a value from construction and the
     * non-null assertion does not fail before the first activity.
     */
    override val applicationState: ApplicationState
        get() = applicationStateSubject.value!!

    private val applicationStateSubject = BehaviorSubject.createDefault(ApplicationState.DEFAULT_STATE)!!

    override val navigation: Navigation = AppNavigation

    /**
     * The same subject instance, so providers, ApplicationStateManager and the state checkers all
     * share one stream.
     */
    override val applicationStateObservable: BehaviorSubject<ApplicationState> = applicationStateSubject

    /**
     * Both modules are assigned in onCreate before initInjection, because each component builder
     * takes them.
     */
    protected lateinit var analyticsModule: AnalyticsModule
    protected lateinit var appConfigModule: AppConfigModule

    override val jobServiceClass = AppJobService::class.java

    private val disposables = CompositeDisposable()

    override val synchronizedAnimator: AlphaDrawableAnimator by lazy { AlphaDrawableAnimator(this) }
    override val sharedBitmapCache = BitmapCache()
    private val demoComponent = AtomicReference<DemoAppComponent?>()


    /**
     * Needs appConfigModule, analyticsModule and the injected spapiManager, so it can only run
     * after initInjection has completed.
     */
    protected open fun createDemoComponent(): DemoAppComponent =
            DaggerDemoAppComponent
                    .builder()
                    .appConfigModule(appConfigModule)
                    .demoAppModule(DemoAppModule(this, spapiManager, applicationStateSubject, diagnosticLoggingHandler.blockingGet()))
                    .analyticsModule(analyticsModule)
                    .build()

    /**
     * In demo mode this first makes sure the demo component exists and is registered, so a lookup
     * right after a release gets a refilled map rather than an empty one.
     */
    private fun getComponents(isDemoMode: Boolean): MutableMap<Any, Any> = when {
        isDemoMode -> {
            ensureDemoComponentInternal()
            demoComponents
        }
        else -> components
    }

    @Synchronized
    override fun ensureDemoComponent() {
        // The check and the creation share the App monitor, so concurrent callers build at most
        // one demo component.
        if (demoComponent.get() == null) {
            val component = createDemoComponent()
            demoComponent.set(component)
            // Connecting and disconnecting once runs on the computation scheduler; the caller does
            // not wait for it.
            Completable
                    .fromAction {
                        // briefly connect the demo service in the background
                        component.provideBasicServiceConnector().apply {
                            connect()
                            disconnect()
                        }
                    }
                    .subscribeOn(Schedulers.computation())
                    .subscribe()
        }
    }

    @Synchronized
    private fun ensureDemoComponentInternal(): DemoAppComponent {
        ensureDemoComponent()
        // Both methods lock the same App monitor and the lock is reentrant. Each call writes the
        // two component keys into demoComponents again, which restores them after
        // releaseDemoComponent cleared the map.
        return demoComponent.get()!!.apply { demoComponents.setComponents(this) }
    }

    override fun onCreate() {
        super.onCreate()

        initStrictMode()

        // flavor initializations
        onInitializeFlavor()

        RxExtensions.configureMainThreadScheduler()

        if (Distributions.isAppcenterCrashEnabled) {
            // The App Center secret has to exist in the manifest meta-data, otherwise the !!
            // throws during startup.
            val appSecret = getMetaData(packageName).getString("com.microsoft.appcenter.appSecret")!!
            // Crash reports go where the manifest points, if it names a place.
            getMetaData(packageName).getString("com.microsoft.appcenter.logUrl")?.let { AppCenter.setLogUrl(it) }
            AppCenter.start(this, appSecret, Crashes::class.java)
        }
        // Logging is set up before everything else below so that later steps can log; the two
        // modules must exist before initInjection, and initInjection must run before initConfig
        // and every later step that touches injected fields.
        initLogging()
        initAnalyticsModule()
        initAppConfigModule()
        initInjection()
        initConfig()
        initAnalytics()
        initStateManager()
        initAppStateChecker()
        initSystemSoundsStateChecker()
        initReceivers()
        initMemoryManager()
        initJobs()
        initFeatureModules()

        appNotificationManager.start()

        reportIfPreviouslyCrashed()

        managePushNotificationRegistration()
    }

    /**
     * Open, so subclasses can replace the broadcast that starts the remote check.
     */
    protected open fun initFeatureModules() {
        sendExplicitBroadcast(Intent("com.privario.intent.action.INITIALIZE_REMOTE_CHECK"))
    }

    /**
     * Example: if DataLogsMigrationJob.schedule throws, it is tried once more 3000 ms later on the
     * main thread; if that also throws, an issue is logged and no further attempt is made.
     * DomainUploadJob is handled the same way, independently.
     */
    private fun initJobs() {
        retryOnceWithDelay(
                {
                    DataLogsMigrationJob.schedule(this)
                },
                {
                    raiseScheduleJobIssue(this, "Unable to schedule DataLogsMigrationJob on startup", it)
                },
                scheduler = AndroidSchedulers.mainThread(),
                delay = SCHEDULE_JOB_RETRY_MILLIS,
                TimeUnit.MILLISECONDS
        )

        retryOnceWithDelay(
                {
                    DomainUploadJob.schedule(this)
                },
                {
                    raiseScheduleJobIssue(this, "Unable to schedule DomainUploadJob on startup", it)
                },
                scheduler = AndroidSchedulers.mainThread(),
                delay = SCHEDULE_JOB_RETRY_MILLIS,
                unit = TimeUnit.MILLISECONDS
        )
    }

    private fun raiseScheduleJobIssue(app: App, message: String, e: Exception) {
        // Null when the scheduler service is unavailable; memoryInfo then stays unfilled if
        // activityManager is also null, giving 0 MB.
        val jobCount = app.jobSchedulerService?.allPendingJobs?.size
        val memoryInfo = ActivityManager.MemoryInfo()
        app.activityManager?.getMemoryInfo(memoryInfo)
        // Converts bytes to MB with integer division, e.g. 536870912 / 1048576 = 512.
        val availableMemory = memoryInfo.availMem / 1048576
        SLog.issue("Scheduling Job", message,
                "Pending JobScheduler jobs: %d, available memory: %d MB, exception message: %s",
                e, jobCount, availableMemory, e.message
        )
    }

    /**
     * The first attempt runs synchronously on the caller's thread and its exception is discarded;
     * only the retry's exception reaches onError. Throwables that are not Exceptions are not
     * caught.
     */
    private fun retryOnceWithDelay(block: () -> Unit, onError: (Exception) -> Unit, scheduler: Scheduler, delay: Long, unit: TimeUnit) {
        try {
            block()
        } catch (e: Exception) {
            scheduler.scheduleDirect({
                try {
                    block()
                } catch (e: Exception) {
                    onError(e)
                }
            }, delay, unit)
        }
    }

    /**
     * Open hook; the base App leaves StrictMode untouched.
     */
    @SuppressLint("NewApi")
    protected open fun initStrictMode() {
        // no-op by default
    }

    private fun initAnalytics() {
        // Only for Mixpanel-enabled distributions: the analytics identifier is set, and records on
        // the "sabretooth" logger are also forwarded to analytics.
        if (Distributions.isMixpanelEnabled) {
            val mixpanelDistinctId = getMixpanelDistinctId()
            analyticsLogger.setIdentifier(mixpanelDistinctId)

            LogManager.getLogManager().getLogger("sabretooth").addHandler(AnalyticsLoggingHandler(analyticsLogger))
        }
    }

    private fun initAnalyticsModule() {
        analyticsModule = AnalyticsModule(this)
    }

    private fun initAppConfigModule() {
        appConfigModule = AppConfigModule(this)
    }

    /**
     * Registers the built component under both component keys, so feature code can look it up
     * through getComponent with isDemo false.
     */
    protected open fun initInjection() {
        component = DaggerNormalAppComponent.builder()
                .appConfigModule(appConfigModule)
                .appModule(AppModule(this, applicationStateSubject, diagnosticLoggingHandler.blockingGet()))
                .analyticsModule(analyticsModule)
                .build().apply { inject(this@App) }
        components.setComponents(component)
    }

    private fun initStateManager() {
        // This lifecycle callback is what pushes new states, including topActivity and demo mode,
        // into the shared subject.
        registerActivityLifecycleCallbacks(ApplicationStateManager(applicationStateSubject))
    }

    private fun initAppStateChecker() {
        // Held in an AtomicReference because the subscriber runs on the computation scheduler, not
        // on the thread that set it up.
        val lastMode = AtomicReference<AnalyticsApplicationMode>()
        disposables += applicationStateSubject
                .observeOn(Schedulers.computation())
                .filter { it.topActivity != null }
                .distinctDemoModeChangedChanged()
                .map { if (it.isDemoMode()) AnalyticsApplicationMode.PRACTICE else AnalyticsApplicationMode.REAL }
                .subscribe {
                    analyticsLogger.setApplicationMode(it)
                    val modeSnapshot = lastMode.get()
                    // The first mode seen only sets the mode; later changes, e.g. REAL then
                    // PRACTICE, log logApplicationModeChange(PRACTICE, REAL).
                    if (modeSnapshot != null) {
                        analyticsLogger.logApplicationModeChange(it, modeSnapshot)
                    }
                    lastMode.set(it)
                }

        // Unlike the stream above this one has no topActivity filter: every change into demo mode
        // resets the hearing tracker demo data, with the subscription made on the io scheduler.
        disposables += applicationStateSubject
                .distinctDemoModeChangedChanged()
                .filter { it.isDemoMode() }
                .flatMapCompletable { resetHearingTrackerDemoModeAppData(this) }
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    private fun initConfig() {
        atlasConfigurationManager.configure()
    }

    private fun initLogging() {
        val handler = AndroidLoggingHandler().apply {
            logLocally = Distributions.isLogLocally
        }
        // The AndroidLoggingHandler reset uses the new handler, and the diagnostic handler goes on
        // the root logger "", so java.util.logging records are also written to the diagnostic
        // files.
        AndroidLoggingHandler.reset(handler)
        LogManager.getLogManager().getLogger("").addHandler(diagnosticLoggingHandler.blockingGet())

        SLog.setLogLevel(Distributions.logLevel)
        SLog.setLogThreadName(Distributions.isLogThreadName)
        SLog.setLogCallingClassMethodAndName(Distributions.isLogCallerName)
    }

    @Keep
    @Suppress("unused", "RedundantVisibilityModifier")
    protected fun finalize() {
        analyticsLogger.flush()
    }

    private fun initMemoryManager() {
        registerComponentCallbacks(MemoryManager(object : MemoryManageable {
            override fun onReleaseBackgrounded() {
                super.onReleaseBackgrounded()
            }

            override fun onReleaseNonCritical() {
                super.onReleaseNonCritical()
            }

            override fun onMemoryRunningLow() {
                super.onMemoryRunningLow()
                // Low memory drops every cached shared bitmap; callers have to tolerate misses
                // afterwards.
                sharedBitmapCache.clear()
            }

            override fun onLruListed() {
                super.onLruListed()
                SLog.v("onLruListed isDemo: %s", applicationState.isDemoMode())
                // Once the process is LRU-listed the demo component is dropped unless the app is
                // currently in demo mode; the next demo lookup rebuilds it.
                if (!applicationState.isDemoMode()) {
                    releaseDemoComponent()
                }
            }
        }))
    }

    private fun initReceivers() {
        registerReceiver(PhoneBatteryStateReceiver(phoneBatteryState), PhoneBatteryStateReceiver.intentFilter)
        registerReceiver(BluetoothStateReceiver(), BluetoothStateReceiver.intentFilter)
    }

    private fun initSystemSoundsStateChecker() {
        // Each system-sounds emission, whatever its value, clears the dismissed flag; LATEST keeps
        // only the newest value while a write is running, and write errors are logged and
        // swallowed.
        val completable = osSettingsStateObservable.observeSystemSoundsEnabled()
                .observeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.LATEST)
                .flatMapCompletable { enabled ->
                    settingsDao.setSystemSoundsDismissed(false)
                            .doOnError { throwable -> SLog.e("Failed to reset System sounds dismissed", throwable) }
                            .onErrorComplete()
                }
        // The reset only runs while the hearing aid profile is reported present; a false value
        // completes at once.
        disposables += spapiManager.hasHearingAidProfile
                .flatMapCompletable { hasAsha ->
                    if (!hasAsha) Completable.complete()
                    else completable
                }
                .subscribe()
    }

    private fun managePushNotificationRegistration() {
        // startWith handles the current account state immediately; switchMap cancels the previous
        // state's token work when the state changes. LoggedIn fetches the active token and
        // LoggedOut obsoletes the current one, and errors are logged per state so later states are
        // still handled.
        disposables += accountManager.accountStateObservable
                .startWith(accountManager.accountState.toObservable())
                .switchMapCompletable { state ->
                    when (state) {
                        AccountState.LoggedIn -> pushNotificationManager.getActiveToken(true).ignoreElement()
                        is AccountState.LoggedOut -> pushNotificationManager.obsoleteCurrentToken()
                    }
                            .doOnError { throwable -> SLog.e("Failed to update push notification token", throwable) }
                            .onErrorComplete()
                }
                .onErrorComplete()
                .subscribe()
    }

    private fun reportIfPreviouslyCrashed() {
        // Both queries are asynchronous App Center futures; the report goes to analytics and to
        // the issue log.
        Crashes.hasCrashedInLastSession().thenAccept { hasCrashed ->
            if (hasCrashed) {
                Crashes.getLastSessionCrashReport().thenAccept { report ->
                    analyticsLogger.logAppCrash(report.id, report.appErrorTime, report.stackTrace)
                    val device = report.device
                    val deviceInfo = "Device: [appVersion: ${device.appVersion} | appBuild: ${device.appBuild}" +
                            " | appNamespace: ${device.appNamespace} | carrierCountry: ${device.carrierCountry}" +
                            " | carrierName: ${device.carrierName}\n | osApiLevel: ${device.osApiLevel}" +
                            " | osBuild: ${device.osBuild} | screenSize: ${device.screenSize}" +
                            " | sdkName: ${device.sdkName} | sdkVersion: ${device.sdkVersion}" +
                            " | timeZoneOffset: ${device.timeZoneOffset}]"
                    SLog.issue("App crash report", "App crashed in the previous session",
                            "Crash id: ${report.id} | Crash time: ${report.appErrorTime}" +
                                    " | App start time: ${report.appStartTime} \n${report.stackTrace} \n$deviceInfo}")
                }
            }
        }
    }

    companion object {
        /**
         * Wait between the first failed job schedule and its only retry.
         */
        const val SCHEDULE_JOB_RETRY_MILLIS = 3000L

        /**
         * Defaults the demo flag to the activity's own demo state instead of the global
         * application state.
         */
        fun component(activity: Activity, isDemoMode: Boolean = activity.isDemoMode()): AppComponent =
                component(activity as Context, isDemoMode)

        /**
         * Convenience method to retrieve the [App.component], handling that the app could be retrieved from either the
         * [Application] context or an [Activity].
         *
         * @param context A application or activity context.
         * @return the [DemoAppComponent] or the normal [AppComponent] depending on the demo mode.
         */
        @JvmOverloads
        fun component(context: Context, isDemoMode: Boolean = context.applicationState.isDemoMode()): AppComponent {
            val app = from(context)
            // A ClassCastException comes from from() if the application context is not an App.
            return if (isDemoMode) app.ensureDemoComponentInternal() else app.component
        }

        fun from(context: Context) = context.applicationContext as App
    }

    /**
     * The same component is stored under both keys, so a lookup by either class gets it.
     */
    protected fun MutableMap<Any, Any>.setComponents(component: MainAppComponent) {
        this[SabretoothComponent::class] = component
        this[CdsComponent::class] = component
    }

    /**
     * Resets the demo connectors first, then drops the component and its map entries, under the
     * same lock that ensureDemoComponent uses.
     */
    @Synchronized
    override fun releaseDemoComponent() {
        (demoComponent.get()?.provideWfuServiceConnector() as DemoSpapiService.DemoSpapiConnector?)?.resetConnectors()
        demoComponent.set(null)
        demoComponents.clear()
    }

    /**
     * ComponentKey keys skip the maps and return the whole AppComponent for the key's own demo
     * flag, ignoring isDemo; other keys are read from the per-mode map under its lock. The cast is
     * unchecked, so a wrong T fails at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getComponent(key: Any, isDemo: Boolean): T? = (key as? ComponentKey)
            ?.let { Companion.component(this, it.isDemo) as T }
            ?: getComponents(isDemo).let { components -> synchronized(components) { components[key] } } as T?

    @Suppress("UNCHECKED_CAST")
    override fun <T> putComponent(key: Any, isDemo: Boolean, component: Any?): T? =
            getComponents(isDemo).let { components ->
                synchronized(components) {
                    // A non-null component is stored and returned as is; null removes the key and
                    // returns the removed value, or null if there was none.
                    if (component != null) {
                        components[key] = component
                        component
                    } else {
                        components.remove(key)
                    }
                }
            } as T?

    override fun <T : ServiceJob> getServiceJobId(clazz: Class<T>, id: ServiceJobSubTaskId): ServiceJobId =
            AppJobService.getServiceJobId(clazz, id)

}
