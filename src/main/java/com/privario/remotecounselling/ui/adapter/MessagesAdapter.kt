/*
 * Shows a chat timeline in a RecyclerView with three row kinds: clinician messages, recipient
 * messages and review-complete cards. Callers add or replace messages through showItem, which
 * keeps the list ordered by time and reports whether a row was added. Each row is bound with the
 * previous row's time passed in, so the time display can depend on its neighbour. Link taps in
 * markdown text and taps on a failed-delivery icon go back through Listener.
 */
package com.privario.remotecounselling.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.privario.nucleussmart.sharedresources.util.getFullName
import com.privario.remotecare.core.databinding.ItemMessageClinicianBinding
import com.privario.remotecare.core.databinding.ItemMessageRecipientBinding
import com.privario.remotecheck.core.utils.bindMessageTime
import com.privario.remotecheck.core.utils.setMarkdown
import com.privario.remotecounselling.R
import com.privario.remotecounselling.databinding.ItemReviewCompleteBinding
import com.privario.remotecounselling.model.ClinicianMessage
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.model.RecipientMessage
import com.privario.remotecounselling.model.ReviewCompleteMessage
import com.privario.remotecounselling.model.ReviewOutcome
import com.privario.remotecounselling.ui.adapter.MessagesAdapter.ViewHolder.ClinicianMessageViewHolder
import com.privario.remotecounselling.ui.adapter.MessagesAdapter.ViewHolder.RecipientMessageViewHolder
import com.privario.remotecounselling.ui.adapter.MessagesAdapter.ViewHolder.ReviewCompleteViewHolder
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.util.capitalize
import com.privario.sabretooth.util.callback.OnLinkClickListener
import com.privario.sabretooth.view.common.IllegalViewTypeException
import java.text.DateFormat
import java.util.Locale

class MessagesAdapter(private val context: Context, private val listener: Listener) :
    RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    companion object {
        private const val ITEM_TYPE_CLINICIAN_MESSAGE = 0
        private const val ITEM_TYPE_RECIPIENT_MESSAGE = 1
        private const val ITEM_TYPE_REVIEW_COMPLETE = 2
    }

    /**
     * Formatters are built once with the device locale at construction, so a locale change is only
     * picked up by a new adapter.
     */
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
    private val nextCheckDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
    private val inflater = LayoutInflater.from(context)
    private val items: MutableList<Message> = mutableListOf()

    /**
     * Set only by setSendingMessage; the sending spinner on a row is driven by the message's own
     * isSending flag, not by these fields.
     */
    private var sendingMessageId: String? = null
    private var sendingMessage = false

    override fun getItemCount(): Int = items.size

    /**
     * The when has no else branch, so it only compiles while these three are all the kinds of
     * Message; a new kind needs a new type constant and holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ClinicianMessage -> ITEM_TYPE_CLINICIAN_MESSAGE
            is RecipientMessage -> ITEM_TYPE_RECIPIENT_MESSAGE
            is ReviewCompleteMessage -> ITEM_TYPE_REVIEW_COMPLETE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // For position 0 there is no previous item, so prevDate is null.
        val prevDate = items.getOrNull(position - 1)?.time

        when (holder) {
            is ClinicianMessageViewHolder -> {
                val binding = holder.binding

                // The cast relies on getItemViewType having mapped this position to the matching
                // holder type.
                val message = items[position] as ClinicianMessage
                binding.txtTime.bindMessageTime(message.time, prevDate, timeFormat)
                binding.txtClinicianName.setClinicianName(message.authorName)
                binding.txtMessage.setMarkdown(message.text, listener)
            }

            is RecipientMessageViewHolder -> {

                val binding = holder.binding

                val message = items[position] as RecipientMessage
                binding.txtTime.bindMessageTime(message.time, prevDate, timeFormat)
                binding.txtMessage.text = message.text
                binding.imgNotDelivered.isVisible = message.failedToSend
                binding.txtNotDelivered.isVisible = message.failedToSend
                binding.progressSending.isVisible = message.isSending
                // The listener is set on every bind, so a recycled row always resends the message
                // it currently shows.
                binding.imgNotDelivered.setOnClickListener { listener.onResendMessage(message) }
            }

            is ReviewCompleteViewHolder -> {

                val binding = holder.binding

                val message = items[position] as ReviewCompleteMessage
                binding.txtTime.bindMessageTime(message.time, prevDate, timeFormat)

                // Blank text such as spaces hides the final-message block and leaves the clinician
                // name unset.
                var showMessage = false

                if (message.text.isNotBlank()) {
                    showMessage = true
                    binding.txtClinicianName.setClinicianName(message.authorName)
                    binding.txtMessage.setMarkdown(message.text, listener)
                }
                binding.layoutFinalMessage.isVisible = showMessage

                // With no author name, the generic clinician string is used, without the
                // capitalization that setClinicianName applies.
                binding.txtRemoteCheckStatus.text = context.getString(
                    R.string.conversation_review_completed,
                    message.authorName?.getFullName(context)
                        ?: context.getString(R.string.conversation_clinician)
                )

                // Only two outcomes get their own text; any other value falls to no action
                // required.
                binding.txtReviewOutcome.text = context.getString(
                    when (message.outcome) {
                        ReviewOutcome.VISIT_REQUIRED -> R.string.conversation_review_outcome_visit_required
                        ReviewOutcome.REMOTE_ASSIST_SESSION_REQUIRED -> R.string.conversation_review_outcome_remote_assist_session_required
                        else -> R.string.conversation_review_outcome_no_action_required
                    }
                )
                // Both outcomes that need follow-up share the visit-required icon; every other
                // outcome shows the complete icon.
                binding.imgReviewOutcome.setImageResource(
                    when (message.outcome) {
                        ReviewOutcome.VISIT_REQUIRED,
                        ReviewOutcome.REMOTE_ASSIST_SESSION_REQUIRED -> R.drawable.ic_visit_required
                        else -> R.drawable.ic_status_complete
                    }
                )

                // Copied to a local so the null check smart-casts it; when null the old text stays
                // in a recycled row but all three next-check views are hidden.
                val nextCheckDate = message.nextCheckDate
                if (nextCheckDate != null) {
                    binding.txtNextCheck.text = nextCheckDateFormat.format(nextCheckDate)
                }

                binding.txtNextCheckLabel.isVisible = nextCheckDate != null
                binding.txtNextCheck.isVisible = nextCheckDate != null
                binding.imgNextCheck.isVisible = nextCheckDate != null
            }
        }
    }

    /**
     * View types come from getItemViewType; any other value throws IllegalViewTypeException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ITEM_TYPE_CLINICIAN_MESSAGE -> {
                val binding = ItemMessageClinicianBinding.inflate(inflater, parent, false)
                ClinicianMessageViewHolder(binding)
            }
            ITEM_TYPE_RECIPIENT_MESSAGE -> {
                val binding = ItemMessageRecipientBinding.inflate(inflater, parent, false)
                RecipientMessageViewHolder(binding)
            }
            ITEM_TYPE_REVIEW_COMPLETE -> {
                val binding = ItemReviewCompleteBinding.inflate(inflater, parent, false)
                ReviewCompleteViewHolder(binding)
            }
            else -> throw IllegalViewTypeException(viewType)
        }
    }

    /**
     * Refreshes the previously marked row first, then stores the new id and refreshes that row, so
     * both rows rebind; calling with no id just clears the mark.
     */
    fun setSendingMessage(
        sending: Boolean,
        messageId: String? = null
    ) {
        sendingMessageId?.let { sendingMessageId ->
            val sendingMessageIndex = items.indexOfFirst { it.id == sendingMessageId }
            notifyItemChanged(sendingMessageIndex)
        }

        this.sendingMessageId = messageId
        sendingMessage = sending

        messageId?.let { sendingMessageId ->
            val sendingMessageIndex = items.indexOfFirst { it.id == sendingMessageId }
            notifyItemChanged(sendingMessageIndex)
        }
    }

    // Replaces a message with the same id, or inserts it in time order; returns true if inserted.
    fun showItem(message: Message): Boolean {

        // A matching id means an update in place; position is not changed even if the new time
        // differs.
        var index = items.indexOfFirst { it.id == message.id }

        if (index < 0) {
            // Finds the first strictly later item, e.g. times 10, 20, 30 and a new 25 gives index
            // 2; a new 20 goes after the existing 20, and a new 40 finds none and is appended at
            // index 3.
            index = items.indexOfFirst { it.time.time > message.time.time }
            if (index >= 0) {
                items.add(index, message)
                notifyItemInserted(index)
            } else {
                items.add(message)
                notifyItemInserted(items.size - 1)
            }

            return true
        } else {
            items[index] = message
            notifyItemChanged(index)

            return false
        }
    }

    /**
     * Uses the view's own context; falls back to the generic clinician string capitalized in the
     * device locale when the name is null.
     */
    private fun TextView.setClinicianName(clinicianName: PersonName?) {
        text = clinicianName?.getFullName(context)
            ?: context.getString(R.string.conversation_clinician).capitalize(Locale.getDefault())
    }

    /**
     * Sealed so the when in onBindViewHolder covers all three holders without an else branch; each
     * holder keeps its typed binding for direct view access.
     */
    sealed class ViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

        class ClinicianMessageViewHolder(val binding: ItemMessageClinicianBinding) :
            ViewHolder(binding)

        class RecipientMessageViewHolder(val binding: ItemMessageRecipientBinding) :
            ViewHolder(binding)

        class ReviewCompleteViewHolder(val binding: ItemReviewCompleteBinding) :
            ViewHolder(binding)
    }

    /**
     * Link taps reach this listener through setMarkdown, and resend taps come from the
     * failed-delivery icon on recipient rows.
     */
    interface Listener : OnLinkClickListener {
        fun onResendMessage(message: RecipientMessage)
    }
}
