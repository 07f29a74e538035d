/*
 * Given a CdsInstance, records that the recipient viewed a check request: the request and person
 * identifier are resolved from checkRequestId, turned into CheckRequestCdmData by
 * CheckRequestPairFunction, and CheckRequestParticipantFunction then updates the participant.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.CdsInstance
import com.privario.remotecounselling.utils.getRequestWithPersonId

import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class SaveParticipantViewedRequestFunction(
    private val checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>,
    private val dao: CdsRemoteCounsellingDao
) : Function<CdsInstance, CompletableSource> {

    override fun apply(instance: CdsInstance): CompletableSource {
        // If the lookup or the data conversion ends empty, flatMapCompletable completes without
        // touching the participant.
        return instance.getRequestWithPersonId(checkRequestId)
            .flatMap(
                CheckRequestPairFunction(
                    instance
                )
            )
            .flatMapCompletable(
                CheckRequestParticipantFunction(
                    instance,
                    dao
                )
            )
    }
}
