/*
 * The read-messages counterpart of LastViewedTimeMapper. It fetches the recipient participants'
 * last viewed time and passes it with the data to ReadConversationStatusMapper.
 */
package com.privario.remotecounselling.data

import com.privario.cds.CdsInstance
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getRecipientParticipantsLastViewedTime
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal class ReadLastViewedTimeMapper(
        private val instance: CdsInstance,
        private val dao: CdsRemoteCounsellingDao
) : Function<CheckRequestCdmData, MaybeSource<out ConversationStatus>> {

    override fun apply(data: CheckRequestCdmData): MaybeSource<out ConversationStatus> {
        // A new ReadConversationStatusMapper is made for each data value, because that mapper
        // keeps the data in a field.
        return instance.getRecipientParticipantsLastViewedTime(data)
                .flatMapMaybe(ReadConversationStatusMapper(instance, data, dao))
    }
}
