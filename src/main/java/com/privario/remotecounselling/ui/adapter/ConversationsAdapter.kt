/*
 * Binds a list of ConversationStatus to rows of an inflated item layout. Assigning conversations
 * redraws the whole list, and a click on a row passes that row's conversation to the callback.
 */
package com.privario.remotecounselling.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.privario.remotecounselling.R
import com.privario.remotecounselling.databinding.ItemConversationBinding
import com.privario.remotecounselling.model.ConversationStatus
import java.text.DateFormat
import java.util.Locale

/**
 * The conversations about check requests, one row each: the check's date, the clinic, the last
 * message and a highlight while messages are unread.
 */
class ConversationsAdapter(
    private val context: Context,
    private val onConversationClick: (ConversationStatus) -> Unit
) : RecyclerView.Adapter<ConversationsAdapter.ViewHolder>() {

    /**
     * The device's short date style, read once when the adapter is built; it is used for both the
     * title date and the message date.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
    private val inflater = LayoutInflater.from(context)

    var conversations: List<ConversationStatus> = emptyList()
        set(value) {
            field = value
            // Every assignment rebinds all rows, with no comparison against the old list.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = conversations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemConversationBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val conversation = conversations[position]
        with(holder.binding) {
            // The title puts the check's completion date into a string resource, while txtDate
            // shows the date of the last message.
            txtTitle.text = context.getString(R.string.conversation_title, dateFormat.format(conversation.timeCheckCompleted))
            txtDate.text = dateFormat.format(conversation.lastMessage.time)
            txtClinic.text = conversation.clinicName
            txtMessage.text = conversation.lastMessage.text
            imgHighlight.isVisible = conversation.hasUnreadMessages
            // A completed review shows the complete icon, and any other state shows the
            // information icon.
            imgIcon.setImageResource(if (conversation.isReviewCompleted) R.drawable.ic_status_complete else R.drawable.ral_ic_information)
            // A new listener is set on every bind, so a recycled row always reports the
            // conversation it currently shows.
            root.setOnClickListener { onConversationClick(conversation) }
        }
    }

    class ViewHolder(val binding: ItemConversationBinding) : RecyclerView.ViewHolder(binding.root)
}
