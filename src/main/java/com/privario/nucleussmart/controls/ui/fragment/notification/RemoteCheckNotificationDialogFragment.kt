/*
 * Shows a notification dialog for a RemoteCheckMessage. newInstance flattens the message into
 * string arguments, and the message getter rebuilds it from them through RemoteCheckMessage.create
 * on every access. onViewCreated picks the title, text and button labels for each message subtype
 * and routes the buttons and the back key to presenter.processMessageAcknowledged. The presenter
 * then calls back onClose to just dismiss, or onShowRemoteCheck to navigate and dismiss with
 * changingScreen set to true.
 */
package com.privario.nucleussmart.controls.ui.fragment.notification

import android.os.Bundle
import android.view.View


import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.screen.notification.RemoteCheckNotificationModal
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.sharedresources.util.getFullName
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.model.RemoteCheckMessage

class RemoteCheckNotificationDialogFragment :
        BaseNotificationDialogFragment<RemoteCheckNotificationModal.View,
                RemoteCheckNotificationModal.Presenter>(), RemoteCheckNotificationModal.View {

    /**
     * A PersonName is built even when both name arguments are null; the !! throws if create
     * returns null for the stored arguments.
     */
    private val message: RemoteCheckMessage
        get() = RemoteCheckMessage.create(
                messageType,
                messageId,
                clinicName,
                PersonName(clinicianGivenName, clinicianFamilyName)
        )!!

    override fun createPresenter(): RemoteCheckNotificationModal.Presenter {
        return getComponent(this).remoteCheckNotificationModalPresenter()

    }

    companion object {
        private const val ARG_MESSAGE_TYPE = "MESSAGE_TYPE"
        private const val ARG_MESSAGE_ID = "MESSAGE_ID"
        private const val ARG_CLINIC_NAME = "CLINIC_NAME"
        private const val ARG_CLINICIAN_GIVEN_NAME = "CLINICIAN_GIVEN_NAME"
        private const val ARG_CLINICIAN_FAMILY_NAME = "CLINICIAN_FAMILY_NAME"


        /**
         * Only Enrolled, ClinicianMessage and ClinicianReview supply a clinic name, and only
         * ClinicianMessage and ClinicianReview supply clinician names; all other cases store null.
         */
        fun newInstance(message: RemoteCheckMessage): RemoteCheckNotificationDialogFragment {
            val fragment = RemoteCheckNotificationDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARG_MESSAGE_TYPE, message.getTypeId())
            bundle.putString(ARG_MESSAGE_ID, message.id)
            // A message is only one subtype, so at most one cast succeeds and the Elvis chain
            // yields that subtype's clinic name, or null for PendingCheck.
            val clinicName = (message as? RemoteCheckMessage.Enrolled)?.clinicName
                    ?: (message as? RemoteCheckMessage.ClinicianMessage)?.clinicName
                    ?: (message as? RemoteCheckMessage.ClinicianReview)?.clinicName

            bundle.putString(ARG_CLINIC_NAME, clinicName)
            // Given and family names come from the same clinicianName of ClinicianMessage or
            // ClinicianReview; for other subtypes both stay null.
            bundle.putString(
                    ARG_CLINICIAN_GIVEN_NAME,
                    ((message as? RemoteCheckMessage.ClinicianMessage)?.clinicianName
                            ?: (message as? RemoteCheckMessage.ClinicianReview)?.clinicianName)
                            ?.givenName
            )
            bundle.putString(
                    ARG_CLINICIAN_FAMILY_NAME,
                    ((message as? RemoteCheckMessage.ClinicianMessage)?.clinicianName
                            ?: (message as? RemoteCheckMessage.ClinicianReview)?.clinicianName)
                            ?.familyName
            )

            fragment.arguments = bundle
            return fragment

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copied into a local val because a property with a custom getter cannot be smart-cast in
        // the when branches; this also rebuilds the message only once.
        val message = message
        when (message) {
            is RemoteCheckMessage.Enrolled -> {
                val content = getString(
                        R.string.remote_check_notification_enrolled_content,
                        message.clinicName
                )

                val title = getString(R.string.remote_check_notification_enrolled_title)

                // Enrolled and PendingCheck fall back to the overload's default OK and Cancel
                // labels.
                updateLayoutContent(title, content)
            }

            is RemoteCheckMessage.PendingCheck -> {
                val content = getString(R.string.remote_check_notification_pending_content)
                val title = getString(R.string.remote_check_notification_pending_title)

                updateLayoutContent(title, content)
            }

            is RemoteCheckMessage.ClinicianMessage -> {
                val title = getString(R.string.remote_check_notification_clinician_message_title)
                val clinicianName = message.clinicianName
                // If getFullName returns null, the generic clinician string is used instead; here
                // clinicianName is dereferenced directly, while the ClinicianReview branch uses a
                // safe call.
                val clinician = clinicianName.getFullName(requireContext())
                        ?: getString(R.string.remote_check_notification_clinician_message_clinician)
                val clinicName = message.clinicName
                val content = getString(
                        R.string.remote_check_notification_clinician_message_content,
                        clinician,
                        clinicName
                )

                val primaryBtn = getString(
                        R.string.remote_check_notification_clinician_message_primary_button
                )

                val secondaryBtn = getString(
                        R.string.remote_check_notification_clinician_message_secondary_button
                )

                // Unlike Enrolled and PendingCheck, the clinician branches pass their own primary
                // and secondary labels instead of the OK and Cancel defaults.
                updateLayoutContent(title, content, primaryBtn, secondaryBtn)
            }

            is RemoteCheckMessage.ClinicianReview -> {
                val title = getString(R.string.remote_check_notification_clinician_review_title)
                val clinician = message.clinicianName?.getFullName(requireContext())
                        ?: getString(R.string.remote_check_notification_clinician_message_clinician)
                val clinicName = message.clinicName
                val content = getString(
                        R.string.remote_check_notification_clinician_review_content,
                        clinician,
                        clinicName
                )

                val primaryBtn = getString(
                        R.string.remote_check_notification_clinician_review_primary_button
                )

                val secondaryBtn = getString(
                        R.string.remote_check_notification_clinician_review_secondary_button
                )

                updateLayoutContent(title, content, primaryBtn, secondaryBtn)
            }
        }

        // The primary button passes false and the secondary button passes true; the dialog stays
        // open until the presenter calls onClose or onShowRemoteCheck.
        binding.btnPrimary.setOnClickListener {
            presenter.processMessageAcknowledged(messageId, false)
        }

        binding.btnSecondary.setOnClickListener {
            presenter.processMessageAcknowledged(messageId, true)
        }
    }

    /**
     * Returning true consumes the back press and acknowledges the message with the same true flag
     * as the secondary button.
     */
    override fun onBackPressed(): Boolean {
        presenter.processMessageAcknowledged(messageId, true)
        return true
    }

    override fun onClose() {
        dismissDialog()
    }

    override fun onShowRemoteCheck(isRemoteCounsellingAvailable: Boolean) {
        val message = message

        // Enrolled and PendingCheck always open the remote check; the clinician subtypes open the
        // counselling conversation only when isRemoteCounsellingAvailable is true, and otherwise
        // also open the remote check.
        if (message is RemoteCheckMessage.Enrolled || message is RemoteCheckMessage.PendingCheck) {
            val nav = requireContext().getNavigation()
            // When activity is null, navigation is skipped, but the dialog is still dismissed
            // below.
            activity?.let { nav.run { it.onOpenRemoteCheck() } }
        } else if (message is RemoteCheckMessage.ClinicianMessage || message is RemoteCheckMessage.ClinicianReview) {

            val nav = requireContext().getNavigation()
            if (isRemoteCounsellingAvailable) {
                activity?.let { nav.run { it.onOpenRemoteCounsellingConversation() } }
            } else {
                activity?.let { nav.run { it.onOpenRemoteCheck() } }
            }
        }

        // Every branch ends here, so the listener always receives true from this path, including
        // when no navigation happened.
        dismissDialog(true)
    }

    /**
     * Private overload that always passes hasLearnMore as false, so the learn-more button is
     * hidden for every message subtype. Because it takes four arguments, the five-argument call
     * inside resolves to the base class version.
     */
    private fun updateLayoutContent(
            title: CharSequence,
            description: CharSequence,
            primaryButtonText: String = getString(R.string.remote_check_ok),
            secondaryButtonText: String = getString(R.string.remote_check_cancel)
    ) =
            updateLayoutContent(
                    title,
                    description,
                    primaryButtonText,
                    secondaryButtonText,
                    false
            )

    /**
     * Missing type or id arguments read as empty strings, while the clinic and clinician fields
     * below read as null.
     */
    private val messageType: String
        get() = requireArguments().getString(ARG_MESSAGE_TYPE, "")

    private val messageId: String
        get() = requireArguments().getString(ARG_MESSAGE_ID, "")

    private val clinicName: String?
        get() = requireArguments().getString(ARG_CLINIC_NAME)

    private val clinicianGivenName: String?
        get() = requireArguments().getString(ARG_CLINICIAN_GIVEN_NAME)

    private val clinicianFamilyName: String?
        get() = requireArguments().getString(ARG_CLINICIAN_FAMILY_NAME)

}
