/*
 * A message written from the recipient side, tagged with the author's role and a delivery state
 * that three flags summarize.
 */
package com.privario.remotecounselling.model

import com.privario.sabretooth.model.PersonName
import java.util.Date

data class RecipientMessage(
        override val time: Date,
        override val text: String,
        override val authorName: PersonName,

        /**
         * [participantRole] is the role of the message author.
         */
        val participantRole: ConversationParticipantRole,

        val deliveryState: MessageDeliveryState
) : Message() {
    /**
     * Locally saved messages count as sending too, so for each of the four states exactly one of
     * the three flags is true.
     */
    val isSending: Boolean get() = deliveryState == MessageDeliveryState.SENDING || deliveryState == MessageDeliveryState.SAVED_LOCALLY

    val failedToSend: Boolean get() = deliveryState == MessageDeliveryState.FAILED_TO_SEND

    val delivered: Boolean get() = deliveryState == MessageDeliveryState.DELIVERED
}
