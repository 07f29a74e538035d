/*
 * Android bound service whose firmware-update manager, connectors, data logging and reconnect
 * calls all forward to one AndroidSpapiServiceDelegate, created and registered with BaseService
 * when the service object is built. Clients bind through the nested RealConnector, which hands out
 * the service only once the LEFT and RIGHT connectors report a sync level at or above
 * SYNCED_WITH_PERSISTED. When that is already true for every connector, the service is returned at
 * once. Otherwise the connector waits on their sync-state streams.
 */
package com.privario.clientremote.connection

import android.content.Context
import android.content.Intent
import com.privario.sabretooth.connection.BaseServiceConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Locus.LEFT
import com.privario.sabretooth.model.Locus.RIGHT
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.SyncState.SYNCED_WITH_PERSISTED
import com.privario.sabretooth.service.BaseService
import com.privario.wfu.FirmwareUpdateManager
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.Observable
import io.reactivex.Single

class RealSpapiService : BaseService(), WfuSpapiService {

    private val spapiServiceDelegate = AndroidSpapiServiceDelegate()

    override val firmwareUpdateManager: FirmwareUpdateManager
        get() = spapiServiceDelegate.firmwareUpdateManager

    init {
        // Registration runs in the constructor, so the delegate is attached before Android
        // delivers any lifecycle call to this service.
        registerServiceCallback(spapiServiceDelegate)
    }

    private val binder = BaseServiceConnector.LocalBinder(this)

    /**
     * The same binder instance is returned for every bind.
     */
    override fun onBind(intent: Intent?): BaseServiceConnector.LocalBinder<RealSpapiService> = binder

    override fun dataLogging(enable: Boolean) {
        spapiServiceDelegate.dataLogging(enable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binder is torn down only after BaseService has finished its own onDestroy.
        binder.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Android will not recreate this service on its own after killing it; only a new start or
        // bind brings it back.
        return START_NOT_STICKY
    }

    override fun reconnectSpapiDevices() {
        spapiServiceDelegate.reconnectSpapiDevices()
    }

    override val connectors: SpapiConnectors
        get() = spapiServiceDelegate.connectors

    class RealConnector(
        context: Context,
    ) : BaseServiceConnector<WfuSpapiService>(
        context.applicationContext,
        RealSpapiService::class.java
    ) {

        private fun getSyncState(locus: Locus): Observable<SyncState> {
            // Each subscription first resolves the base service, then streams the sync states of
            // the connector at that locus.
            return super.service.flatMapObservable { it.connectors[locus].syncState }
        }

        override val service: Single<WfuSpapiService>
            get() {
                // serviceReference may be null when nothing is bound yet; the chain then yields
                // null and the check below becomes false.
                val syncResults = serviceReference?.connectors?.map { it.syncStateValue }

                // Fast path. With levels LEFT and RIGHT both at or above SYNCED_WITH_PERSISTED,
                // the service is returned directly. A null list falls to false and takes the
                // waiting path. An empty list gives true.
                val overallSyncedResult = syncResults?.all { it.level >= SYNCED_WITH_PERSISTED.level } ?: false

                return if (overallSyncedResult) {
                    super.service
                } else {
                    // combineLatest emits only after both sides have emitted once, then again on
                    // every change. The filter lets only a true result through, and firstOrError
                    // takes that first one. It errors if both streams complete first.
                    Observable.combineLatest(
                        getSyncState(LEFT),
                        getSyncState(RIGHT),
                    ) { leftSyncState, rightSyncState ->
                        listOf(leftSyncState, rightSyncState).all { it.level >= SYNCED_WITH_PERSISTED.level }
                    }
                        .filter { it } // Wait until all connectors are synced with persisted state.
                        .flatMapSingle { super.service } // Get the actual service.
                        .firstOrError()
                }
            }
    }

}
