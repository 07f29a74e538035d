/*
 * Runs an Android bound service that owns the left and right SpapiConnectors, restores their
 * persisted state, connects paired ones, and keeps each paired client told about app, charging and
 * service state. onCreate builds the connectors and then calls initSubscriptions, which puts every
 * stream into one CompositeDisposable; that disposable is cleared on each re-init and on destroy.
 * Foreground mode follows pairing and config state: it starts while the config is not obsolete and
 * some side is paired, and it stops otherwise. The nested connector hands out the service only
 * once both sides have synced with persisted state.
 */
package com.privario.sabretooth.connection

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Binder
import android.os.IBinder

import androidx.annotation.VisibleForTesting

import com.privario.atlas.Atlas
import com.privario.common.util.SLog
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.ChargingState
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SplitStateListener
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import com.privario.sabretooth.util.AnalyticsAshaCompatibility
import com.privario.sabretooth.util.SpapiConnectorAnalyticsLogger
import com.privario.sabretooth.util.getNotificationManager
import com.privario.spapi.AshaCompatibilityAnalyticsEvent
import com.privario.spapi.BondedDevicesAnalyticsEvent
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiServiceState

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Base class for the real spapi service.
 */
abstract class BaseRealSpapiService<S : Service>(private val clazz: Class<S>) : Service(), BaseSpapiService {

    /**
     * Connector whose service Single holds back delivery until both connectors have restored their
     * persisted state, so callers never see a half-restored service.
     */
    open class BaseRealConnector<S : BaseSpapiService>(context: Context, clazz: Class<*>) : BaseServiceConnector<S>(clazz), BaseSpapiService.Connector<S> {
        override val appContext: Context = context.applicationContext

        @Suppress("UNCHECKED_CAST")
        override fun extract(binder: IBinder) = (binder as BaseRealSpapiService<*>.LocalBinder).service as S

        override val service: Single<S>
            get() {
                // Fast path: if a service is already bound and every connector's sync level is at
                // least SYNCED_WITH_PERSISTED, the plain service is returned without waiting.
                val connectors = serviceReference?.connectors

                if (connectors != null && connectors.all { connector -> connector.syncState.value!!.level >= SyncState.SYNCED_WITH_PERSISTED.level }) {
                    return super.service
                }

                // Waits until both sides have been synced with the persisted state
                val syncState = { locus: Locus -> super.service.flatMapObservable { it.connectors[locus].syncState } }

                // Otherwise both sides' sync states are combined; the filter passes only when both
                // reach the persisted level, and firstOrError ends the stream after delivering the
                // service once.
                return Observable.combineLatest(
                        syncState(Locus.LEFT),
                        syncState(Locus.RIGHT),
                        BiFunction<SyncState, SyncState, Boolean> { leftState, rightState ->
                            listOf(leftState, rightState).all { state -> state.level >= SyncState.SYNCED_WITH_PERSISTED.level }
                        })
                        .filter { restored -> restored }
                        .flatMapSingle { super.service }
                        .firstOrError()
            }
    }

    /**
     * A [Binder] providing access to the [BaseRealSpapiService].
     */
    inner class LocalBinder : Binder() {
        /**
         * Gets the [BaseRealSpapiService].
         *
         * @return The [BaseRealSpapiService] for this service.
         */
        val service
            get() = this@BaseRealSpapiService
    }

    /**
     * The [CompositeDisposable] to remove disposable subscriptions from.
     */
    private val disposables = CompositeDisposable()

    /**
     * Used to track if the service should be run in the foreground or not.
     */
    private var foreground: Boolean? = null

    /**
     * The [LocalBinder] for this service.
     */
    private val binder = LocalBinder()

    /**
     * Shared by startForeground and notify, so updates replace the foreground notification instead
     * of adding a new one.
     */
    protected abstract val notificationId: Int

    @set:VisibleForTesting
    override lateinit var connectors: SpapiConnectors

    abstract val appContext: Context
    abstract val atlas: Atlas
    abstract val processorDao: ProcessorDao
    abstract val pairingDao: PairingDao
    protected abstract val spapiConnectorAnalyticsLogger: SpapiConnectorAnalyticsLogger
    abstract val atlasConfigurationManager: AtlasConfigurationManager
    abstract val applicationState: Observable<ApplicationState>
    protected abstract val splitStateListener: SplitStateListener
    abstract val locationProviderUtils: LocationProviderUtils
    abstract val spapiManager: SpapiManager
    abstract val chargingState: BehaviorSubject<ChargingState>

    abstract fun createNotification(): Notification
    override fun onBind(intent: Intent) = binder

    /**
     * Rebuilds the notification after a configuration change, so createNotification can reflect
     * the new configuration; this has no effect unless the service is in the foreground.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateNotification()
    }

    override fun onCreate() {
        super.onCreate()

        // Must come before initSubscriptions, which iterates these connectors and reads their
        // pairing state.
        connectors = SpapiConnectors(splitStateListener, atlas, spapiManager, pairingDao, processorDao, spapiConnectorAnalyticsLogger, atlasConfigurationManager)

        initSubscriptions()
        SLog.d("Service created")
    }

    override fun onDestroy() {
        // Subscriptions are disposed before the connectors they observe.
        disposables.clear()
        connectors.dispose()

        // Null means foreground was never requested, so stopForeground is skipped; otherwise
        // requestForeground(false) is a no-op if already false.
        if (foreground != null) {
            requestForeground(false)
        }
        SLog.d("Service destroyed")

        super.onDestroy()
    }

    protected abstract fun onForegroundStateChanged(isForeground: Boolean)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SLog.d("onStartCommand called")

        // Every start command puts the service in the foreground. START_NOT_STICKY means the
        // system does not recreate the service after killing it.
        requestForeground(true)
        return Service.START_NOT_STICKY
    }

    override fun reconnectSpapiDevices() {
        // Rebuilds every subscription from scratch, which restores and reconnects each connector
        // again.
        initSubscriptions()
    }

    protected fun updateNotification() {
        if (foreground == true) {
            updateNotification(createNotification())
        }
    }

    private fun initSubscriptions() {
        // Clearing first keeps repeated calls from stacking duplicate subscriptions; it also
        // triggers the foreground stream's doFinally.
        disposables.clear()

        for (connector in connectors) {
            restoreAndConnect(connector)
            notifyClientWithAppState(connector)
            notifyClientWithServiceState(connector)
        }
        // Maps library analytics events onto the logger; bonded devices are joined into one
        // comma-separated string.
        disposables += spapiManager.analyticsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { event ->
                    when (event) {
                        is AshaCompatibilityAnalyticsEvent.IsCompatible -> {
                            spapiConnectorAnalyticsLogger.setAshaCompatibility(AnalyticsAshaCompatibility.COMPATIBLE)
                        }
                        is AshaCompatibilityAnalyticsEvent.IsNotCompatible -> {
                            spapiConnectorAnalyticsLogger.setAshaCompatibility(AnalyticsAshaCompatibility.INCOMPATIBLE)
                        }
                        is BondedDevicesAnalyticsEvent -> {
                            spapiConnectorAnalyticsLogger.setBondedDevices(event.bondedDevices.joinToString())
                        }
                    }
                }
        manageForegroundState()
    }

    private fun manageForegroundState() {
        // Foreground is wanted when the config is not obsolete and at least one side is paired;
        // for example obsolete=false, left=true, right=false gives true. The seed false plus
        // distinctUntilChanged and skip(1) drop the initial false, so the service only stops after
        // having once been wanted in the foreground. doFinally reports false whenever the
        // subscription is disposed.
        disposables += Observable.combineLatest(
                atlasConfigurationManager.atlasConfigObservable.map { it.isObsolete },
                connectors.left.pairingState,
                connectors.right.pairingState,
                Function3<Boolean, Boolean, Boolean, Boolean> { obsolete, left, right -> obsolete.not() && (left || right) })
                .startWith(false)
                .distinctUntilChanged()
                .skip(1)
                .observeOnMain()
                .doFinally { onForegroundStateChanged(false) }
                .subscribe { isForeground ->
                    if (isForeground) {
                        SLog.d("Service launched as 'Started'")
                        // Moves the service into the started state so that it outlives its
                        // bindings.
                        BaseServiceConnector.startService(appContext, clazz)
                        onForegroundStateChanged(true)
                    } else {
                        // Listeners are told first, then the service stops itself and drops its
                        // foreground notification.
                        onForegroundStateChanged(false)
                        SLog.d("Service stopped self.'")
                        stopSelf()
                        requestForeground(false)
                    }
                }
    }

    private fun notifyClientWithAppState(connector: SpapiConnector) {
        // App foreground and charging changes are merged into one client state. Because of
        // withLatestFrom, a state is sent only when it changes after the paired client is
        // available. Each resulting setApplicationState Completable is run by flatMapCompletable.
        disposables += Observable.combineLatest(
                applicationState.distinctUntilForegroundChanged(),
                chargingState.distinctUntilChanged(),
                BiFunction<ApplicationState, ChargingState, SpapiClientApplicationState> { applicationState, chargingState ->
                    SpapiClientApplicationState(applicationState.isForeground, chargingState.isCharging)
                })
                .withLatestFrom(
                        connector.clientWhenPaired.toObservable(),
                        BiFunction<SpapiClientApplicationState, SpapiClient, Completable> { clientState, spapiClient ->
                            spapiClient.setApplicationState(clientState)
                        })
                .flatMapCompletable { it }
                .subscribe()
    }

    private fun notifyClientWithServiceState(connector: SpapiConnector) {
        // Forwards each service state from the manager to this side's paired client. As above,
        // emissions that occur before a client exists are dropped.
        disposables += spapiManager
                .serviceStateObservable
                .withLatestFrom(
                        connector.clientWhenPaired.toObservable(),
                        BiFunction<SpapiServiceState, SpapiClient, Completable> { state, spapiClient ->
                            spapiClient.setServiceState(state)
                        })
                .flatMapCompletable { it }
                .subscribe()
    }

    private fun requestForeground(enable: Boolean) {
        // Idempotent; the initial null differs from both true and false, so the first request
        // always takes effect.
        if (foreground == enable) return

        foreground = enable

        if (enable) {
            startForeground(notificationId, createNotification())
        } else {
            // The true argument also removes the notification.
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
    }

    private fun restoreAndConnect(connector: SpapiConnector) {
        // When any connector is already paired, the restore runs on the IO scheduler; otherwise it
        // runs on the subscribing thread. The connect step starts only after the restore
        // completes, and failures are logged with the connector's side.
        disposables += connector.restoreState()
                .let { if (pairedConnectors.any()) it.subscribeOn(Schedulers.io()) else it }
                .andThen(connectIfPaired(connector))
                .subscribe({}) { SLog.e("Failed to restore %s connector", connector.locus, it) }
    }

    private fun updateNotification(notification: Notification) {
        if (foreground != true) return

        // If no NotificationManager is available, the update is skipped silently.
        getNotificationManager()?.notify(notificationId, notification)
    }
}

/**
 * Connects the given connector once subscribed, if it is paired.
 */
private fun connectIfPaired(connector: SpapiConnector): Completable = Completable.defer {
    // Deferred so isPaired is read at subscription time, after restoreState has finished, rather
    // than when the chain is built.
    if (connector.isPaired) {
        connector.connect()
    } else {
        Completable.complete()
    }
}
