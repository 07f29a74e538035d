/*
 * Tells DiffUtil how two snapshots of chat messages differ, taking each snapshot's data channel
 * connection state as input. Two items count as the same when they share concrete class and
 * request id. Content comparison looks only at the derived sending and delivery-failure flags of
 * sent messages, and received messages always compare equal. Because those flags depend on
 * connection state, a change in connection alone can cause sent rows to rebind.
 */
package com.privario.remoteassist.chat.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.privario.remoteassist.chat.messenger.MessengerDao.Message
import com.privario.remoteassist.chat.messenger.MessengerDao.Message.Received
import com.privario.remoteassist.chat.messenger.MessengerDao.Message.Sent

/**
 * Implementation of DiffUtil class to calculate the different between two Message lists
 */
internal class TexChatMessagesDiffUtils(
    private val oldItems: List<Message>,
    private val newItems: List<Message>,
    private val oldIsDataChannelConnected: Boolean,
    private val newIsDataChannelConnected: Boolean
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem: Message = oldItems[oldItemPosition]
        val newItem: Message = newItems[newItemPosition]

        // Requiring equal classes keeps a Sent and a Received with the same request id as distinct
        // items. It also makes the casts in areContentsTheSame hold, since DiffUtil compares
        // contents only for pairs reported as the same item.
        return (oldItem.javaClass == newItem.javaClass && oldItem.request.requestId == newItem.request.requestId)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return when (oldItem) {
            is Received -> {
                // This cast cannot fail, because areItemsTheSame already required both items to
                // have the same class.
                newItem as Received
                // received messages are always treated as unchanged
                true
            }

            is Sent -> {
                // isBeingSent and isFailedToDeliver are the only ones that can change
                val newSentItem = newItem as Sent
                // Each message is evaluated against its own snapshot's connection flag, and
                // isBeingSent's result feeds isFailedToDeliver, so it is computed first. For
                // example, if the connection goes from true to false with the message otherwise
                // unchanged, differing flags make DiffUtil rebind the row.
                val oldIsBeingSent = oldItem.isBeingSent(oldIsDataChannelConnected)
                val oldIsFailedToDeliver = oldItem.isFailedToDeliver(oldIsBeingSent)
                val newIsBeingSent = newSentItem.isBeingSent(newIsDataChannelConnected)
                val newIsFailedToDeliver = newSentItem.isFailedToDeliver(newIsBeingSent)


                (oldIsBeingSent == newIsBeingSent && oldIsFailedToDeliver == newIsFailedToDeliver)
            }
        }
    }
}
