/*
 * Asks the dao to reload data, passing false, only when the conversation status reports unread
 * messages; otherwise it does nothing.
 */
package com.privario.remotecounselling.data

import com.privario.remotecounselling.model.ConversationStatus

import io.reactivex.functions.Consumer

internal class UnreadReloadConsumer(
    private val dao: CdsRemoteCounsellingDao
) : Consumer<ConversationStatus> {

    override fun accept(status: ConversationStatus) {
        if (status.hasUnreadMessages) {
            dao.reloadData(false)
        }
    }
}
