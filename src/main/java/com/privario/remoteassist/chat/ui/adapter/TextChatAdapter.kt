package com.privario.remoteassist.chat.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remotecare.core.databinding.ItemMessageClinicianBinding
import com.privario.remotecare.core.databinding.ItemMessageRecipientBinding
import com.privario.remotecheck.core.utils.bindMessageTime
import com.privario.remotecheck.core.utils.setMarkdown
import com.privario.sabretooth.util.callback.OnLinkClickListener
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.view.common.IllegalViewTypeException
import java.text.DateFormat
import java.util.Locale

/**
 * An adapter driving a messenger chat list of messages.
 *
 * @constructor Creates a new instance of the TextChatAdapter.
 *
 * @param context The context of the Activity or Fragment where this adapter is used.
 *
 * @param listener A listener to process events happened in the adapter.
 */
class TextChatAdapter(context: Context, private val listener: Listener) :
        RecyclerView.Adapter<TextChatAdapter.ViewHolder>() {

    /**
     * Lists the only view types this adapter produces. The companion keeps received messages at 0
     * and sent messages at 1.
     */
    @IntDef(CLINICIAN_VIEW_TYPE, CLIENT_VIEW_TYPE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ViewTypes

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The short time style follows the device locale at the time the adapter is constructed.
     */
    private val timeFormat: DateFormat =
            DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())

    /**
     * A list of messages displayed on this chat.
     */
    var messages: List<MessengerDao.Message> = emptyList()

    /**
     * The current state of data channel connection. By default, it's disconnected.
     */
    var isDataChannelConnected: Boolean = false

    /**
     * An interface listener to handle event callbacks relevant to this adapter.
     */
    interface Listener : OnLinkClickListener {

        /**
         * Called when user clicks on "Resend" to resend a message that wasn't sent before.
         *
         * @param message The message that needs to be resend.
         */
        fun onResendMessage(message: MessengerDao.Message.Sent)
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Every message is either Sent or Received, so this when needs no else branch. A new message
     * subtype would stop it compiling until it is mapped here.
     */
    @ViewTypes
    override fun getItemViewType(position: Int): Int =
            when (messages[position]) {
                is MessengerDao.Message.Sent -> CLIENT_VIEW_TYPE
                is MessengerDao.Message.Received -> CLINICIAN_VIEW_TYPE
            }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The previous message's timestamp goes to bindMessageTime. The first item has no
        // predecessor and passes null.
        val previousRequest = if (position > 0) messages.getOrNull(position - 1)?.request else null

        val message = messages[position]
        val request = message.request
        when (holder) {
            is ViewHolder.ClinicianViewHolder -> {
                with(holder.binding) {
                    // getItemViewType maps Received to the clinician holder, so this cast holds
                    // while both mappings stay in step.
                    val receivedMessage = message as MessengerDao.Message.Received
                    // Time
                    txtTime.bindMessageTime(request.timestamp, previousRequest?.timestamp, timeFormat)
                    // Message
                    txtMessage.setMarkdown(request.message, listener)
                }
            }

            is ViewHolder.RecipientViewHolder -> {
                with(holder.binding) {
                    val sentMessage = message as MessengerDao.Message.Sent

                    // Time
                    txtTime.bindMessageTime(request.timestamp, previousRequest?.timestamp, timeFormat)

                    // Message
                    txtMessage.text = request.message
                    // The message counts as being sent only while the data channel is connected.
                    // With the channel down, an unsent message falls through to failed-to-deliver.
                    val isBeingSent = sentMessage.isBeingSent(isDataChannelConnected)
                    // This takes the result above as input, so the two flags are never both true.
                    // A message that is sent shows neither.
                    val isFailedToDeliver = sentMessage.isFailedToDeliver(isBeingSent)
                    // Failed to deliver view.
                    imgNotDelivered.visibility =
                            if (isFailedToDeliver) View.VISIBLE else View.GONE
                    // The icon and label are always set together. Views are recycled, so both
                    // branches must reset visibility.
                    txtNotDelivered.visibility =
                            if (isFailedToDeliver) View.VISIBLE else View.GONE

                    // Sending message progressbar.
                    progressSending.visibility = if (isBeingSent) View.VISIBLE else View.GONE

                    // Messaging
                    imgNotDelivered.setOnClickListener { listener.onResendMessage(sentMessage) }
                }
            }
        }
    }

    /**
     * Any viewType other than the two constants throws IllegalViewTypeException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, @ViewTypes viewType: Int): ViewHolder {
        return when (viewType) {
            CLINICIAN_VIEW_TYPE -> {
                val binding = ItemMessageClinicianBinding.inflate(inflater, parent, false)
                ViewHolder.ClinicianViewHolder(binding)
            }
            CLIENT_VIEW_TYPE -> {
                val binding = ItemMessageRecipientBinding.inflate(inflater, parent, false)
                ViewHolder.RecipientViewHolder(binding)
            }
            else -> throw IllegalViewTypeException(viewType)
        }
    }

    /**
     * The [ViewHolder] hierarchy used for representing views in a messenger chat item. Two directly
     * derived implementations are [ClinicianViewHolder] for the clinician message item and
     * [RecipientViewHolder] for the patient message item.
     */
    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * A [ClinicianViewHolder] item for messages coming from the clinician.
         */
        class ClinicianViewHolder(val binding: ItemMessageClinicianBinding)
            : ViewHolder(binding.root) {
            /**
             * Clinician messages here never show a name. The view is hidden once, when the holder
             * is created, not on each bind.
             */
            init {
                binding.txtClinicianName.setGone(true)
            }
        }

        /**
         * A [RecipientViewHolder] item for messages sent from the client.
         */
        class RecipientViewHolder(val binding: ItemMessageRecipientBinding)
            : ViewHolder(binding.root)
    }

    private companion object {
        const val CLINICIAN_VIEW_TYPE = 0 // Received
        const val CLIENT_VIEW_TYPE = 1 // Sent
    }
}
