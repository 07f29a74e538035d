/*
 * Orders messages oldest first by comparing Message.time; ReadMessagesCompletable sorts fetched
 * messages with it.
 */
package com.privario.remotecounselling.data

import com.privario.remotecounselling.model.Message

import java.util.Comparator

internal object MessageTimeComparator : Comparator<Message> {

    override fun compare(message: Message, message1: Message): Int {
        return message.time.compareTo(message1.time)
    }
}
