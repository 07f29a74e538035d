/*
 * Lets getConversationStatus ask the dao whether a check message was delivered;
 * ConversationStatusMapper uses it.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckMessage
import io.reactivex.Maybe

internal class DeliveryStatusReference(
        private val dao: CdsRemoteCounsellingDao
) : (CDMRecipientCheckMessage) -> Maybe<Boolean> {

    override fun invoke(message: CDMRecipientCheckMessage): Maybe<Boolean> = dao.getDeliveryStatus(message)
}
