/*
 * Reads implant data for a UUID through the read operation the client's record prefers, retries
 * with the other one on any error, and wraps the result in a CombinedImplantVal.
 */
package com.privario.spapi

import com.privario.spapi.op.Implant2ReadOp
import com.privario.spapi.op.ImplantReadOp
import com.privario.spapi.op.SpapiOperationSingleParameter
import com.privario.spapi.`val`.ImplantUuidVal
import io.reactivex.Single
import io.reactivex.functions.Function

class CombinedImplantReadOp(private val spapiClient: SpapiClient) : SpapiOperationSingleParameter<ImplantUuidVal, CombinedImplantVal>() {
    override fun execute(value: ImplantUuidVal): Single<CombinedImplantVal> {

        // Looked up on every execute call, not once at construction.
        val versionToUse = spapiClient.record.getSpapiVersionToUse()

        return when (versionToUse) {
            // USE_V2 tries the V2 read first, and its result fills only v2.
            VersionToUse.USE_V2 -> Implant2ReadOp(spapiClient).execute(value).map { CombinedImplantVal(v2 = it) }
                .onErrorResumeNext(Function<Throwable, Single<CombinedImplantVal>> {
                    // Any error from the V2 read triggers this V1 retry, and if the retry also
                    // fails, its error is emitted.
                    ImplantReadOp(spapiClient).execute(value).map { CombinedImplantVal(v1 = it) }
                })
            else -> ImplantReadOp(spapiClient).execute(value).map { CombinedImplantVal(v1 = it) }
                .onErrorResumeNext(Function<Throwable, Single<CombinedImplantVal>> {
                    // Other versions try V1 first and fall back to V2, so only one of v1 or
                    // v2 is set.
                    Implant2ReadOp(spapiClient).execute(value).map { CombinedImplantVal(v2 = it) }
                })
        }
    }
}
