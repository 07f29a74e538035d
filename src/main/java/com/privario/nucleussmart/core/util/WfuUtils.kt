package com.privario.nucleussmart.core.util

import com.privario.sabretooth.rx.combineLatest
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.math.min

/**
 * Reduces the number of available WFU updates to a notification count.
 *
 * @return An observable that emits 1 if any WFU update is available, otherwise 0.
 */
val Single<WfuSpapiService>.notificationCountObservable: Observable<Int>
    get() = availableUpdatesCountObservable
            .map {
                // Caps the badge at one, e.g. three pending updates still give 1 and zero gives 0.
                min(1, it) // at most one notification regardless of the number of pending updates
            }


/**
 * Takes a WFU bundle state and reduces it to the number of in-progress (ie unfinished) WFU bundles.
 *
 * @return An observable that emits the number of in-progress WFU bundles.
 */
val Single<WfuSpapiService>.availableUpdatesCountObservable: Observable<Int>
    get() = this.flatMapObservable { it.firmwareUpdateManager.bundleState.combineLatest() }
            .map { bundleStates ->
                // Only consent-required, waiting-for-bundle and ready-to-update states count as
                // unfinished; any other state is excluded.
                bundleStates.count { it is WfuBundleFsm.State.ConsentRequired
                        || it is WfuBundleFsm.State.WaitingForValidBundle
                        || it is WfuBundleFsm.State.ReadyToUpdate
                }
            }
            .distinctUntilChanged()
