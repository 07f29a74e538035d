/*
 * Records that the participant has viewed the conversation, then checks the conversation for
 * unread messages. The participant is saved with its last viewed time set to now; only after that
 * save completes is the conversation status computed from the request data and the last viewed
 * time read beforehand, and a status with unread messages makes UnreadReloadConsumer reload
 * through the dao.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMRecipientCheckConversationParticipant
import com.privario.cdm.copy
import com.privario.cdm.now
import com.privario.cds.CdsInstance
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getConversationStatus
import com.privario.sabretooth.util.Option

import io.reactivex.CompletableSource
import io.reactivex.functions.Function

import java.util.Calendar

internal class ViewedTimeFunction(
    private val instance: CdsInstance,
    private val participant: CDMRecipientCheckConversationParticipant,
    private val data: CheckRequestCdmData,
    private val dao: CdsRemoteCounsellingDao
) : Function<Option<Calendar>, CompletableSource> {

    override fun apply(lastViewedTime: Option<Calendar>): CompletableSource {
        // andThen runs the status check only after the save completes, so a failed save skips it;
        // lastViewedTime is the value read before this save, not the new time, and may be absent.
        return instance.save(
            participant.copy(
                lastViewedDateTime = CDMDateTime.now()
            )
        )
            .andThen(
                instance.getConversationStatus(
                                        data,
                    lastViewedTime,
                    SaveParticipantDeliveryStatusFunction(
                        dao
                    )
                )
                    .doOnSuccess(
                        UnreadReloadConsumer(
                            dao
                        )
                    )
                    .ignoreElement()
            )
    }
}
