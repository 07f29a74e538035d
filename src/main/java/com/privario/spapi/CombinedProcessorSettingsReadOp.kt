/*
 * Reads processor settings for a settings uuid by first trying the read operation for the client's
 * preferred API version and, if that errors, trying the other version's operation. The result is a
 * CombinedProcessorSettingsVal with only the slot for the version that succeeded filled.
 */
package com.privario.spapi

import com.privario.spapi.op.ProcessorSettings2ReadOp
import com.privario.spapi.op.ProcessorSettingsReadOp
import com.privario.spapi.op.SpapiOperationSingleParameter
import com.privario.spapi.`val`.ProcessorSettingsUuidVal

import io.reactivex.Single

class CombinedProcessorSettingsReadOp(private val spapiClient: SpapiClient)
    : SpapiOperationSingleParameter<ProcessorSettingsUuidVal, CombinedProcessorSettingsVal>() {

    override fun execute(value: ProcessorSettingsUuidVal): Single<CombinedProcessorSettingsVal> {
        // With USE_V2, ProcessorSettings2ReadOp runs first; if it errors, ProcessorSettingsReadOp
        // runs and the result has v1 set. Every other VersionToUse value takes the v1-first path.
        // An error from the fallback reaches the subscriber, and the first error is dropped.
        return when (spapiClient.record.getSpapiVersionToUse()) {
            VersionToUse.USE_V2 -> {
                // The fallback operation is created inside the lambda, so it is built and executed
                // only after the first read has failed.
                ProcessorSettings2ReadOp(spapiClient).execute(value).map({settings -> CombinedProcessorSettingsVal(v2 = settings)})
                .onErrorResumeNext({ throwable -> ProcessorSettingsReadOp(spapiClient).execute(value).map({fallbackSettings -> CombinedProcessorSettingsVal(v1 = fallbackSettings)}) })
            }
            else -> {
                ProcessorSettingsReadOp(spapiClient).execute(value).map({settings -> CombinedProcessorSettingsVal(v1 = settings)})
                .onErrorResumeNext({ throwable -> ProcessorSettings2ReadOp(spapiClient).execute(value).map({fallbackSettings -> CombinedProcessorSettingsVal(v2 = fallbackSettings)}) })
            }
        }
    }
}
