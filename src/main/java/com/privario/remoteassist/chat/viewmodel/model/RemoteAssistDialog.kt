package com.privario.remoteassist.chat.viewmodel.model

import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.usecase.ClinicianLeftCallState
import com.privario.remoteassist.chat.usecase.RecipientWaitingState
import com.privario.sabretooth.util.Option

/**
 * Dialogs that can be shown in a remote session; each carries a priority, and several share a
 * value, so priority alone cannot tell dialogs apart.
 */
sealed class RemoteAssistDialog(val priority: Int) {

    /**
     * Dialog that shows the call has failed and prompts the user to take an action.
     */
    object CallFailedDialog : RemoteAssistDialog(priority = 1)

    /**
     * Dialog that shows network is unavailable.
     */
    object NetworkUnreachableDialog : RemoteAssistDialog(priority = 1)

    /**
     * Dialog that shows if the recipient has been waiting for the
     * clinician to join for too long.
     */
    data class RecipientAboutToLeaveDialog(
        val state: RecipientWaitingState.AboutToLeave
    ) : RemoteAssistDialog(priority = 2)

    /**
     * Dialog that shows the clinician has left the call,
     * and contain the state that describes which message to show
     */
    data class ClinicianLeftCallDialog(val state: ClinicianLeftCallState) : RemoteAssistDialog(priority = 3)

    /**
     * Dialog that shows and prompts the user to resend failed
     * messages.
     */
    data class ResendMessageDialog(val resendMessage: Option<MessengerDao.Message.Sent>) : RemoteAssistDialog(priority = 4)

    /**
     * Dialog that tells the user that the chat is not available.
     */
    object ChatNotAvailableDialog : RemoteAssistDialog(priority = 4)

    /**
     * Dialog that shows up when user taps on the end call and ask for confirmation
     */
    object EndCallDialog : RemoteAssistDialog(priority = 4)
}
