/*
 * Lets getConversationStatus ask the dao whether a check message was delivered;
 * ReadConversationStatusMapper uses it on the read-messages path.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckMessage
import io.reactivex.Maybe

internal class DeliveryStatusReadReference(
        private val dao: CdsRemoteCounsellingDao
) : (CDMRecipientCheckMessage) -> Maybe<Boolean> {

    override fun invoke(message: CDMRecipientCheckMessage): Maybe<Boolean> {
        return dao.getDeliveryStatus(message)
    }
}
