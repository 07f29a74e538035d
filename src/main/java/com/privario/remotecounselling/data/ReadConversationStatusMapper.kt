/*
 * The read-messages counterpart of ConversationStatusMapper. It builds the ConversationStatus from
 * the base last viewed time and captured check request data, but checks delivery through
 * DeliveryStatusReadReference.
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

internal class ReadConversationStatusMapper(
        private val instance: CdsInstance,
        private val data: CheckRequestCdmData,
        private val dao: CdsRemoteCounsellingDao
) : Function<Option<Calendar>, MaybeSource<out ConversationStatus>> {

    override fun apply(baseLastViewedTime: Option<Calendar>): MaybeSource<out ConversationStatus> {
        // The arguments match ConversationStatusMapper except the delivery lookup object, so the
        // two paths differ only in that reference.
        return instance.getConversationStatus(
                data,
                baseLastViewedTime,
                DeliveryStatusReadReference(dao))
    }
}
