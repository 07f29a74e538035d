package com.privario.nucleussmart.soundcheck.screen

import com.privario.common.util.SLog
import com.privario.sabretooth.manager.ProcessorOperationManager

// Retries reserving the operation spot only while the processor is busy or interrupted
internal object ReserveRetryCondition : (Throwable) -> Boolean {
    /**
     * True means retry; any other failure ends retrying and passes the error on.
     */
    override fun invoke(t: Throwable): Boolean {
        return (with(ProcessorOperationManager) { t.isBusyOrInterrupted() })
                .also {
                    // Logs only retried errors, so final failures are not logged here.
                    if (it) SLog.i("SoundCheck: retry reserve spot (%s)", t.message)
                }
    }
}
