/*
 * Shows a notice that an action may require payment, using a fixed HTML message formatted with a
 * clinic name. newInstance gives the parent a GenericDialog with continue and exit button texts
 * and the caller's dialog id, then adds the clinic name to the same argument bundle.
 */
package com.privario.remotecheck.core.ui.dialog

import com.privario.remotecare.core.R
import com.privario.remotecheck.core.model.GenericDialog
import com.privario.remotecheck.core.model.Text
import com.privario.remotecheck.core.ui.fragment.SimpleRemoteCheckGenericDialogFragment
import com.privario.remotecheck.core.ui.fragment.setupArguments
import com.privario.sabretooth.util.CompatUtils

/**
 * Dialog Fragment to display a message stating that the action may require payment.
 */
class MayRequirePaymentDialogFragment : SimpleRemoteCheckGenericDialogFragment() {

    /**
     * A missing key yields an empty string, so the message is then formatted with an empty clinic
     * name.
     */
    private val clinicName: String
        get() = requireArguments().getString(ARG_CLINIC_NAME, "")

    override val descriptionCharSequence: CharSequence get() =
            CompatUtils.makeSpannedFromHtml(
                    getString(R.string.remote_check_may_require_payment_message, clinicName)
            ).trim()

    companion object {
        private const val ARG_CLINIC_NAME = "clinic_name"

        fun newInstance(clinicName: String, dialogId: Int) =
                MayRequirePaymentDialogFragment().apply {

                    setupArguments(GenericDialog(
                            false,
                            0,
                            Text.Unknown,
                            R.string.remote_check_continue,
                            R.string.remote_check_exit_button_text,
                            dialogId,
                            false
                    ))
                    // This must follow setupArguments, because requireArguments throws when no
                    // bundle has been set.
                    requireArguments().putString(ARG_CLINIC_NAME, clinicName)
                }
    }
}
