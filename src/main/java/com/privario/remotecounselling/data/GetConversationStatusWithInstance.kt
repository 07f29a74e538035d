/*
 * Builds the ConversationStatus for one check request id on a given CdsInstance. It loads the
 * request together with its person id, CheckRequestPersonMapper resolves the CDM data, and
 * LastViewedTimeMapper then fetches the last viewed time and hands it to ConversationStatusMapper.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.CdsInstance
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.utils.getRequestWithPersonId
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

class GetConversationStatusWithInstance(
        private val checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>,
        private val dao: CdsRemoteCounsellingDao
) : Function<CdsInstance, MaybeSource<ConversationStatus>> {

    override fun apply(instance: CdsInstance): MaybeSource<ConversationStatus> {
        // Each mapper receives this same instance, so every lookup in the chain goes to one store.
        return instance.getRequestWithPersonId(checkRequestId)
                .flatMap(CheckRequestPersonMapper(instance))
                .flatMap(LastViewedTimeMapper(instance, dao))
    }
}
