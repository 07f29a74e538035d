/*
 * Summary of one conversation, keyed by its check request, holding the clinic, last message,
 * unread count and the review and check flags. The unread flag is derived on each read, so a count
 * of 0 or below gives false.
 */
package com.privario.remotecounselling.model

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import java.util.Date

data class ConversationStatus(
        val checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
        val timeCheckCompleted: Date,
        val clinicName: String,
        val unreadMessagesCount: Int,
        val lastMessage: Message,
        val isReviewCompleted: Boolean,
        val isCheckDone: Boolean
) {
    /**
     * [hasUnreadMessages] is a flag telling whether there are any unread messages.
     */
    val hasUnreadMessages: Boolean get() = unreadMessagesCount > 0
}
