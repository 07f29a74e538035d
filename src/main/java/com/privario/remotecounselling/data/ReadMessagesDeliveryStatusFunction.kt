/*
 * Function object returning the dao's delivery status for a message; MessageDataToMessageFunction
 * passes it to getMessage.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckMessage

import io.reactivex.Maybe

internal class ReadMessagesDeliveryStatusFunction(
    private val dao: CdsRemoteCounsellingDao
) : (CDMRecipientCheckMessage) -> Maybe<Boolean> {

    override fun invoke(message: CDMRecipientCheckMessage): Maybe<Boolean> {
        return dao.getDeliveryStatus(message)
    }
}
