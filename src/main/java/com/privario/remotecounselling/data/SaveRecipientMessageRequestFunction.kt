/*
 * Given a CdsInstance, resolves the check request and its person identifier from checkRequestId,
 * converts them to CheckRequestCdmData, and hands that data with the message text, time and
 * request id to RecipientMessageSaveFunction, whose Completable ends the chain.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.CdsInstance
import com.privario.remotecounselling.utils.getRequestWithPersonId

import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import java.util.Date

/**
 * text and time are kept as given and only forwarded; checkRequestId is used both for the lookup
 * and again as an argument to RecipientMessageSaveFunction.
 */
class SaveRecipientMessageRequestFunction(
    private val checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>,
    private val dao: CdsRemoteCounsellingDao,
    private val text: String,
    private val time: Date
) : Function<CdsInstance, CompletableSource> {

    override fun apply(instance: CdsInstance): CompletableSource {
        // An empty lookup or conversion completes the chain without calling
        // RecipientMessageSaveFunction.
        return instance.getRequestWithPersonId(checkRequestId)
            .flatMap(
                SaveRecipientCheckRequestFunction(
                    instance
                )
            )
            .flatMapCompletable(
                RecipientMessageSaveFunction(
                    instance,
                    dao,
                    text,
                    time,
                    checkRequestId
                )
            )
    }
}
