/*
 * Function object returning the dao's delivery status for a message; ViewedTimeFunction passes it
 * to getConversationStatus.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckMessage

import io.reactivex.Maybe

internal class SaveParticipantDeliveryStatusFunction(
    private val dao: CdsRemoteCounsellingDao
) : (CDMRecipientCheckMessage) -> Maybe<Boolean> {

    override fun invoke(message: CDMRecipientCheckMessage): Maybe<Boolean> {
        return dao.getDeliveryStatus(message)
    }
}
