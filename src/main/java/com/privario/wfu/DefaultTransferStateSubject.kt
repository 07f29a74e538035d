/*
 * Builds a new transfer-state BehaviorSubject on each call, already holding Idle until something
 * else is emitted.
 */
package com.privario.wfu

import io.reactivex.subjects.BehaviorSubject

internal object DefaultTransferStateSubject : () -> BehaviorSubject<WfuTransferManager.State> {

    override fun invoke(): BehaviorSubject<WfuTransferManager.State> {

        return BehaviorSubject.createDefault(WfuTransferManager.State.Idle)
    }
}
