/*
 * Decides whether a failed transfer step is retried, counting busy failures in a shared
 * AtomicInteger.
 */
package com.privario.wfu

import com.privario.common.util.SLog
import com.privario.sabretooth.manager.ProcessorOperationManager

import java.util.concurrent.atomic.AtomicInteger

internal class WfuRetryPolicy(private val attempts: AtomicInteger) :
        (Throwable) -> Boolean {

    override fun invoke(throwable: Throwable): Boolean {

        SLog.d("WFU: running transfer context failed (attempt %d): %s", attempts.get(), throwable.toString())
        // Short-circuits, so non-busy errors never bump the counter; starting from 0, 25 busy
        // failures are retried.
        return with(ProcessorOperationManager) { throwable.isBusy() } && attempts.getAndIncrement() < 25
    }
}
