/*
 * Fetches the recipient participants' last viewed time for resolved check request data and passes
 * it, together with that data, to ConversationStatusMapper.
 */
package com.privario.remotecounselling.data

import com.privario.cds.CdsInstance
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getRecipientParticipantsLastViewedTime
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal class LastViewedTimeMapper(
        private val instance: CdsInstance,
        private val dao: CdsRemoteCounsellingDao
) : Function<CheckRequestCdmData, MaybeSource<out ConversationStatus>> {

    override fun apply(data: CheckRequestCdmData): MaybeSource<out ConversationStatus> {
        // A new ConversationStatusMapper is made for each data value, because the mapper keeps
        // that data in a field.
        return instance.getRecipientParticipantsLastViewedTime(data)
                .flatMapMaybe(ConversationStatusMapper(instance, data, dao))
    }
}
