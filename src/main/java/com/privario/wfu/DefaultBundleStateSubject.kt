/*
 * Supplies a new bundle-state BehaviorSubject on each call, seeded with UpdateNotAvailable so
 * subscribers get a value at once.
 */
package com.privario.wfu

import io.reactivex.subjects.BehaviorSubject

internal object DefaultBundleStateSubject : () -> BehaviorSubject<WfuBundleFsm.State> {

    override fun invoke(): BehaviorSubject<WfuBundleFsm.State> {

        return BehaviorSubject.createDefault(WfuBundleFsm.State.UpdateNotAvailable)
    }
}
