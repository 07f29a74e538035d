/*
 * Converts one MessageData into a Message through getMessage, giving it a
 * ReadMessagesDeliveryStatusFunction for delivery status; ReadMessagesCompletable applies it per
 * item with flatMapMaybe, so an item whose source ends empty adds no message.
 */
package com.privario.remotecounselling.data

import com.privario.cds.CdsInstance
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.utils.getMessage
import com.privario.remotecounselling.utils.MessageData

import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal class MessageDataToMessageFunction(
    private val instance: CdsInstance,
    private val dao: CdsRemoteCounsellingDao
) : Function<MessageData, MaybeSource<out Message>> {

    override fun apply(messageData: MessageData): MaybeSource<out Message> {
        return instance.getMessage(
                        messageData,
            ReadMessagesDeliveryStatusFunction(dao)
        )
    }
}
