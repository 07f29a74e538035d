/*
 * Builds a dialog telling a patient the amount due and the clinic name in an HTML-formatted
 * message, with continue and exit button texts. newInstance sets up the generic dialog arguments
 * and then adds the two strings to that Bundle. The description getter reads them back on each
 * access.
 */
package com.privario.remotecheck.core.ui.dialog

import com.privario.remotecare.core.R
import com.privario.remotecheck.core.model.GenericDialog
import com.privario.remotecheck.core.model.Text
import com.privario.remotecheck.core.ui.fragment.SimpleRemoteCheckGenericDialogFragment
import com.privario.remotecheck.core.ui.fragment.setupArguments
import com.privario.sabretooth.util.CompatUtils

/**
 * Dialog shown to inform a patient about the required payment for a remote check
 */
class PaymentRequiredDialogFragment : SimpleRemoteCheckGenericDialogFragment() {
    /**
     * Absent keys fall back to an empty string, so the message still formats.
     */
    private val amount: String
        get() = requireArguments().getString(ARG_AMOUNT, "")

    private val clinicName: String
        get() = requireArguments().getString(ARG_CLINIC_NAME, "")

    @Suppress("DEPRECATION")
    override val descriptionCharSequence: CharSequence get() {
        // The message takes the amount and then the clinic name as format arguments, is parsed as
        // HTML, and is trimmed of surrounding whitespace.
        return CompatUtils.makeSpannedFromHtml(
            getString(R.string.remote_check_payment_required_message,
                amount,
                clinicName)
        ).trim()
    }

    companion object {
        private const val ARG_AMOUNT = "amount"
        private const val ARG_CLINIC_NAME = "clinic_name"

        fun newInstance(
            amount: String,
            clinicName: String,
            dialogId: Int
        ): PaymentRequiredDialogFragment {
            return PaymentRequiredDialogFragment().apply {
                setupArguments(
                    GenericDialog(
                        false,
                        0,
                        Text.Unknown,
                        R.string.remote_check_continue,
                        R.string.remote_check_exit_button_text,
                        dialogId,
                        false
                    )
                )
                // Runs after setupArguments so that its Bundle is already attached, because
                // requireArguments throws IllegalStateException when none is.
                requireArguments().apply {
                    putString(ARG_AMOUNT, amount)
                    putString(ARG_CLINIC_NAME, clinicName)
                }
            }
        }
    }
}
