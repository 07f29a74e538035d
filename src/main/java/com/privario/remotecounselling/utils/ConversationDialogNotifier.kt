/*
 * Shows a two-button dialog asking whether a recipient message should be resent, as a default
 * interface method that implementers inherit unchanged.
 */
package com.privario.remotecounselling.utils

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.utils.findChildByTag
import com.privario.remotecheck.core.utils.makeTwoButtons
import com.privario.remotecheck.core.utils.remove
import com.privario.remotecheck.core.utils.show
import com.privario.remotecheck.core.utils.ensureArguments
import com.privario.remotecounselling.R
import com.privario.remotecounselling.model.RecipientMessage

interface ConversationDialogNotifier {

    fun showResendMessageConfirmationDialog(host: Fragment, message: RecipientMessage) {
        // Any child fragment already under the shared tag is removed before the new dialog is
        // shown under that same tag.
        val fragment = host.findChildByTag("any_dialog")
        if (fragment != null) {
            host.remove(fragment)
        }
        // No title; the message id is passed on so the resend can be handled by the dialog's result
        makeTwoButtons(
            0,
            R.string.conversation_resend_dialog_message,
            R.string.conversation_resend_dialog_button_primary_text,
            R.string.conversation_resend_dialog_button_secondary_text,
            DIALOG_ID_RESEND_MESSAGE
        ).apply {
            // The id is stored under ARG_MESSAGE_ID, so whatever handles DIALOG_ID_RESEND_MESSAGE
            // must read it back with that key.
            ensureArguments().putString(ARG_MESSAGE_ID, message.id)
        }.show(host, "any_dialog")
    }
}
