/*
 * Shows one counselling conversation as a chat-style message list with a compose box, acting as
 * the passive view for a presenter that handles sending, saving, resending and errors. Fragment
 * arguments carry a check request id, handed to the presenter when it is created, and an optional
 * completion time used for the toolbar title. The presenter reports progress through callbacks:
 * onSavingMessage clears and locks the input, onSendingMessage marks one message as in flight, and
 * onMessageSaved and onFinishedMessageSend release those states. The adapter decides whether each
 * new message should scroll the list, and scrolling is debounced through a main-thread handler.
 * Resend requests go through a confirmation dialog whose primary button is intercepted here.
 */
package com.privario.remotecounselling.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.getIdentifier
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.putIdentifier
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecounselling.R
import com.privario.remotecounselling.databinding.FragmentConversationBinding
import com.privario.remotecounselling.di.getRemoteCounsellingComponent
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.model.RecipientMessage
import com.privario.remotecounselling.navigation.RemoteCounsellingNavigation
import com.privario.remotecounselling.screen.Conversation
import com.privario.remotecounselling.ui.adapter.MessagesAdapter
import com.privario.remotecounselling.utils.RemoteCounsellingDialogNotifier
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.navigation
import com.privario.sabretooth.util.startSafeUriIntent
import com.privario.sabretooth.util.ViewUtils
import java.text.DateFormat
import java.util.Date
import java.util.Locale

class ConversationFragment :
    BaseMvpFragment<Conversation.View, Conversation.Presenter>(),
    Conversation.View,
    MessagesAdapter.Listener,
    DialogEventsInterceptor {

    override val bindingWrapper = ViewBindingWrapper(FragmentConversationBinding::inflate)

    private val binding: FragmentConversationBinding get() = bindingWrapper.requireBinding()
    /**
     * Null when the fragment was built without arguments, as the no-argument newInstance does.
     */
    private val checkRequestId get() = arguments?.getIdentifier<CDMRecipientCheckRequest>(ARG_CHECK_REQUEST_ID)
    private val messagesAdapter get() = binding.recycler.adapter as MessagesAdapter
    /**
     * The key is checked first because Bundle.getLong returns 0 for a missing key, which would
     * otherwise become a date at the epoch.
     */
    private val timeCheckCompleted get() = arguments?.takeIf { it.containsKey(ARG_TIME_CHECK_COMPLETED) }?.run { Date(getLong(ARG_TIME_CHECK_COMPLETED)) }

    /**
     * Runs on the main thread and scrolls to the last item; returning true marks the scroll
     * message as handled, and any other message falls through as unhandled.
     */
    private val scrollHandler = Handler(Looper.getMainLooper(), Handler.Callback {
        if (it.what == HANDLER_MESSAGE_SCROLL) {
            binding.recycler.smoothScrollToPosition(messagesAdapter.itemCount - 1)
            return@Callback true
        }
        false
    })

    private val dialogNotifier = RemoteCounsellingDialogNotifier()
    override val dialogEventsHandlers = arrayOf<DialogEventsHandler>(
        object : DialogEventsHandler {
            override fun interceptButtonEvent(dialog: DialogFragment, dialogId: Int, isPrimary: Boolean): Boolean {
                // Primary button of the resend confirmation dialog
                if (dialogId == 1 && isPrimary) {
                    // The message id comes from the dialog's own arguments, and a missing id
                    // becomes an empty string. Returning true consumes the click, while every
                    // other dialog or button returns false and is left to other handling.
                    presenter.processResendMessageConfirmed(dialog.requireArguments().getString("message_id").orEmpty())
                    dialog.dismissAllowingStateLoss()
                    return true
                }
                return false
            }
        }
    )

    override fun createPresenter(): Conversation.Presenter =
        getRemoteCounsellingComponent().conversationPresenter().apply {
            // The id is set while the presenter is created, so it is in place before any view
            // callbacks arrive.
            this.checkRequestId = this@ConversationFragment.checkRequestId
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding
        binding.toolbar.let { setupToolbar(it) }
        binding.recycler.apply {
            // stackFromEnd keeps a short conversation anchored to the bottom, as in a chat.
            layoutManager = LinearLayoutManager(requireContext()).also { it.stackFromEnd = true }
            adapter = MessagesAdapter(requireContext(), this@ConversationFragment)
        }
        binding.editMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text made only of whitespace counts as blank, so it leaves the send button
                // disabled.
                binding.btnSend.isEnabled = !s.isNullOrBlank()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.btnSend.apply {
            // Starts disabled because the watcher only fires on later edits.
            isEnabled = false
            setOnClickListener {
                // Sends the text exactly as typed, without trimming it.
                presenter.processSendMessage(binding.editMessage.text.toString())
            }
        }
        // Sets the title from the arguments straight away. A later onSetTitleDate call from the
        // presenter replaces it.
        timeCheckCompleted?.also { onSetTitleDate(it) }
    }

    override fun onCheckRequestIdAvailable(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>) {
        // Assumes the host activity's navigation implements RemoteCounsellingNavigation; otherwise
        // the cast throws.
        with(requireActivity().navigation as RemoteCounsellingNavigation) {
            onConversationSetupToolbarNavigation(binding.toolbar, checkRequestId)
        }
    }

    override fun onConfirmResendMessage(message: RecipientMessage) {
        dialogNotifier.showResendMessageConfirmationDialog(this, message)
    }

    override fun onDestroyView() {
        // Drops any pending scroll, so the callback cannot reach the binding after the view is
        // gone.
        scrollHandler.removeMessages(HANDLER_MESSAGE_SCROLL)
        super.onDestroyView()
    }

    override fun onFinishedMessageSend() {
        messagesAdapter.setSendingMessage(false)
    }

    override fun onLinkClick(url: String) {
        getRemoteCheckAnalyticsLogger().logUserTappedOnUrlInMessage(url)
        startSafeUriIntent(url)
    }

    override fun onMessageSaved() {
        binding.editMessage.isEnabled = true
    }

    override fun onResendMessage(message: RecipientMessage) {
        presenter.processResendMessage(message)
    }

    override fun onSavingMessage() = with(binding) {
        editMessage.setText("")
        editMessage.isEnabled = false
    }

    override fun onSendingMessage(messageId: String) {
        messagesAdapter.setSendingMessage(true, messageId)
    }

    override fun onSetConversationClosed(closed: Boolean) {
        // GONE removes the compose area from the layout, so a closed conversation shows only its
        // messages.
        binding.containerSendMessage.visibility = if (closed) View.GONE else View.VISIBLE
    }

    override fun onSetTitleDate(date: Date) {
        // Uses the short date style of the device locale.
        val dateFormat = DateFormat.getDateInstance(
            DateFormat.SHORT,
            Locale.getDefault()
        )
        val title = getString(R.string.conversation_title, dateFormat.format(date))
        binding.toolbar.title = title
    }

    override fun onShowMessage(message: Message) {
        // The adapter decides whether to scroll, so adding a message does not always move the
        // list.
        val shouldScroll = messagesAdapter.showItem(message)
        if (shouldScroll) {
            delayedScrollToBottom()
        }
    }

    override fun showError(e: Conversation.Error) {
        when (e) {
            // Both errors open the same diagnostics dialog under one fixed label.
            Conversation.Error.ReadMessagesError,
            Conversation.Error.SendMessageError -> {
                with(requireActivity().navigation as DiagnosticsContainerNavigation) {
                    showDiagnosticsDialogInContainer("Remote Counselling Conversation")
                }
            }
        }
    }

    private fun delayedScrollToBottom() {
        // Removing the earlier message before posting debounces scrolling. Three messages arriving
        // within 100 ms produce a single scroll, 100 ms after the last one.
        scrollHandler.removeMessages(HANDLER_MESSAGE_SCROLL)
        scrollHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SCROLL, 100)
    }

    private fun onBack() {
        // Hides the keyboard before navigating, so it does not stay open over the conversation
        // list.
        ViewUtils.hideSoftInput(binding.editMessage)
        val navigation = requireActivity().navigation as RemoteCounsellingNavigation
        with(navigation) { openConversationList(false) }
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.setNavigationOnClickListener { onBack() }
        // System back and the toolbar arrow take the same path.
        onBackPressedHandler = { onBack() }
        setupDemoModeMenuItem(toolbar)
    }

    companion object {
        private const val HANDLER_MESSAGE_SCROLL = 1
        private const val ARG_CHECK_REQUEST_ID = "check_request_id"
        private const val ARG_TIME_CHECK_COMPLETED = "time_check_completed"

        /**
         * Creates the fragment without arguments, so checkRequestId is null and no title date is
         * set.
         */
        fun newInstance() = ConversationFragment()

        fun newInstance(
            checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
            timeCheckCompleted: Long? = null
        ) = ConversationFragment().apply {
            arguments = Bundle().apply {
                putIdentifier(ARG_CHECK_REQUEST_ID, checkRequestId)
                // The time is stored only when it is given, which matches the containsKey check in
                // timeCheckCompleted.
                if (timeCheckCompleted != null) {
                    putLong(ARG_TIME_CHECK_COMPLETED, timeCheckCompleted)
                }
            }
        }
    }
}
