/*
 * Saves a recipient's text message for a check request and announces it locally, packaged as an Rx
 * step that takes check request data and returns a Completable. It resolves the recipient
 * participant, builds and saves the message, then on completion pushes a SAVED_LOCALLY message
 * item to the subject registered for the check request and reloads the DAO data.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMMediaFormat
import com.privario.cdm.CDMRecipientCheckMessage
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.fromDate
import com.privario.cdm.asCDMEnumValue
import com.privario.cds.CdsInstance
import com.privario.cds.ownedId
import com.privario.remotecounselling.model.MessageDeliveryState
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getRecipientParticipant
import com.privario.remotecounselling.utils.toMessageDto
import com.privario.sabretooth.util.toNullable

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import java.util.Date
import java.util.UUID

internal class RecipientMessageSaveFunction(private val instance: CdsInstance,
                                           private val dao: CdsRemoteCounsellingDao,
                                           private val text: String,
                                           private val time: Date,
                                           identifier: CDMRootIdentifier<CDMRecipientCheckRequest>) :
        Function<CheckRequestCdmData, CompletableSource> {

    /**
     * Kept to look up the message subject once the save completes.
     */
    private val checkRequestId = identifier

    /**
     * Without a conversation id there is nothing to attach a message to, so the result completes
     * without saving anything.
     */
    override fun apply(dataRecord: CheckRequestCdmData) = if (dataRecord.conversationId != null) {
        instance.getRecipientParticipant(dataRecord, dao.atlasAccountDao)
                .flatMapCompletable {
                    val participant = it.toNullable()
                    // An absent recipient participant also completes immediately, so no message is
                    // saved or published.
                    if (participant == null) Completable.complete() else {
                        // Each call creates a fresh random root identifier, so applying this twice
                        // with the same data saves two distinct messages.
                        val message = CDMRecipientCheckMessage(
                                text,
                                CDMDateTime.fromDate(time),
                                CDMMediaFormat.TEXT_MARKDOWN.asCDMEnumValue,
                                participant.ownedId,
                                dataRecord.conversationId,
                                dataRecord.recipientId,
                                CDMRootIdentifier(UUID.randomUUID())
                        )
                        // The side effects below run only after this save completes, never when it
                        // errors.
                        val save = instance.save(message)
                        // Publish the locally saved message, then refresh the cached data
                        save.doOnComplete {
                            // Publishing is skipped when no subject is registered for this check
                            // request, but the reload still runs.
                            dao.messageSubjects[checkRequestId]?.onNext(
                                    message.toMessageDto(participant, MessageDeliveryState.SAVED_LOCALLY))
                            dao.reloadData(false)
                        }
                    }
                }
    } else Completable.complete()

}
