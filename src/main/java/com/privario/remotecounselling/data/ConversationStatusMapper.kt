/*
 * Last step of the conversation status chain: it takes the recipient participants' last viewed
 * time and builds the ConversationStatus for check request data captured when the mapper was
 * created.
 */
package com.privario.remotecounselling.data

import com.privario.cds.CdsInstance
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.utils.CheckRequestCdmData
import com.privario.remotecounselling.utils.getConversationStatus
import com.privario.sabretooth.util.Option
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import java.util.Calendar

internal class ConversationStatusMapper(
        private val instance: CdsInstance,
        private val data: CheckRequestCdmData,
        private val dao: CdsRemoteCounsellingDao
) : Function<Option<Calendar>, MaybeSource<out ConversationStatus>> {

    override fun apply(lastViewedTime: Option<Calendar>): MaybeSource<out ConversationStatus> {
        // Delivery state is looked up through a DeliveryStatusReference over the dao, and
        // lastViewedTime is passed on unchanged whether it is set or empty.
        return instance.getConversationStatus(
                data,
                lastViewedTime,
                DeliveryStatusReference(dao))
    }
}
