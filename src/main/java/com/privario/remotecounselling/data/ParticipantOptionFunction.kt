/*
 * Handles the optional participant found for a check request: when it is present, the
 * participant's last viewed time is fetched and passed to ViewedTimeFunction, which saves a new
 * view time and checks for unread messages. The instance, request data and dao are fixed at
 * construction and forwarded unchanged.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckConversationParticipant
import com.privario.cds.CdsInstance
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getRecipientParticipantsLastViewedTime
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class ParticipantOptionFunction(
    private val instance: CdsInstance,
    private val data: CheckRequestCdmData,
    private val dao: CdsRemoteCounsellingDao
) : Function<Option<CDMRecipientCheckConversationParticipant>, CompletableSource> {

    override fun apply(participantOption: Option<CDMRecipientCheckConversationParticipant>): CompletableSource {
        // An absent participant is not an error: the step completes at once with nothing saved or
        // reloaded.
        val participant = participantOption.toNullable()
            ?: return Completable.complete()
        // The old last viewed time is read here, before ViewedTimeFunction overwrites it, so the
        // status check later works from the previous value.
        return instance.getRecipientParticipantsLastViewedTime(
                        data
        )
            .flatMapCompletable(
                ViewedTimeFunction(
                    instance,
                    participant,
                    data,
                    dao
                )
            )
    }
}
