/*
 * Wraps security upgrades and connector sync states in RxJava streams. checkSecurityToken runs any
 * upgrade Completable and reports loading through onUpgrading on the main thread, but only after
 * the given delay has passed without the upgrade finishing. observeConnectionState turns the sync
 * states of the usable connectors for the given loci into one list of per-locus states.
 * upgradeSecurity ensures a measurement session on every usable connector at once, on the io
 * scheduler.
 */
package com.privario.remotecheck.core.utils

import com.privario.remotecheck.core.model.LocusConnectionState
import com.privario.remotecheck.core.model.ProcessorConnectionState
import com.privario.remotecheck.core.screen.InterstitialStateReset
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.firstOrError
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.util.ensureMeasurementSession

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Check security and possibly upgrade it if required.
 *
 * @param securityUpgrade An upgrade completable to perform
 * @param progressAppearanceDialogMillis This argument specifies how long before showing the progress to the user, if updating the measurement session is not completed
 * @param onUpgrading Called when upgrade is in progress
 * @param onError Called on errors with [InterstitialStateReset.Error.SecurityUpgradeError]
 */
internal fun checkSecurityToken(
    securityUpgrade: Completable,
    onUpgrading: (Boolean) -> Unit,
    onError: (Throwable) -> Unit,
    progressAppearanceDialogMillis: Long = TimeUnit.MILLISECONDS.toMillis(100)
): Completable {
    // cache() makes the takeUntil branch and the andThen branch share one run of the upgrade.
    // Without it, the upgrade would be subscribed, and so performed, twice.
    val upgrade = securityUpgrade.cache()
    // The first source emits true after the delay unless the upgrade ends first, and the second
    // emits false once it completes. With 100 ms, an upgrade taking 40 ms yields only false, while
    // one taking 300 ms yields true at 100 ms and false at 300 ms.
    return Observable.concat(
        Observable.just(true)
            .delaySubscription(
                progressAppearanceDialogMillis,
                TimeUnit.MILLISECONDS
            )
            .takeUntil(upgrade.toObservable<Boolean>()),
        upgrade.andThen(Observable.just(false))
    )
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { isLoading -> onUpgrading(isLoading) }
        .doOnError {
            // This hides any progress already shown. The original throwable is not passed to
            // onError, which always gets SecurityUpgradeError, and the error still reaches the
            // subscriber.
            onUpgrading(false)
            onError(InterstitialStateReset.Error.SecurityUpgradeError)
        }
        .ignoreElements()
}

/**
 * Observes connection state of the usable connectors of the given loci.
 */
internal fun BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>>.observeConnectionState(
    loci: List<Locus>
): Observable<List<LocusConnectionState>> =
    service
        .flatMapObservable { service ->
            val connectors = service.usableConnectors.filter { it.locus in loci }
            // The streams keep the same order as connectors, so an index in the combined array
            // matches connectors[index]. combineLatest emits nothing until every stream has
            // emitted once.
            val syncStates: List<Observable<SyncState>> = connectors.map { it.syncState }
            Observable.combineLatest(syncStates, Function<Array<Any>, List<LocusConnectionState>> { latestStates ->
                val syncState = latestStates.map { it as SyncState }
                connectors.indices
                    .map { index ->
                        val state = syncState[index]
                        LocusConnectionState(
                            connectors[index].locus,
                            when {
                                // isSynced is checked first, so a state that is both synced and
                                // syncing maps to SYNCED.
                                state.isSynced -> ProcessorConnectionState.SYNCED
                                state.isSyncing -> ProcessorConnectionState.SYNCING
                                else -> ProcessorConnectionState.DISCONNECTED
                            }
                        )
                    }
            })
        }
        .distinctUntilChanged()

/**
 * Each usable connector waits for its first synced state, or simply its first state when
 * waitForSynced is false. It then ensures a measurement session on its client. merge runs all
 * connectors at once and completes only when every one has completed.
 */
internal fun BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>>.upgradeSecurity(
    waitForSynced: Boolean
): Completable =
    spapiConnected(service)
        .map { it.usableConnectors }
        .flatMapCompletable { connectors ->
            connectors.map { connector ->
                connector.syncState
                    .firstOrError { it.isSynced || !waitForSynced }
                    .flatMapCompletable {
                        // The client is only requested after the sync condition for that connector
                        // is met.
                        connector.client
                            .flatMapCompletable { client ->
                                client.ensureMeasurementSession()
                            }
                    }
            }.merge()
        }
        .subscribeOn(Schedulers.io())
