/*
 * Shows a firmware-update notification dialog whose content is driven by a presenter taken from
 * the app component. The notification type is stored as an enum ordinal in the fragment arguments
 * by newInstance and handed to the presenter on every onStart. The presenter answers through the
 * View callbacks. Each callback rewires the primary button, and for consent states the secondary
 * button, then fills the title, description, secondary label and learn-more flag. Single-device,
 * per-side (Locus) and both-sides variants exist for each state. Dialog dismissal happens only
 * through onDismiss, so back presses and the primary button first go through the presenter.
 */
package com.privario.nucleussmart.controls.ui.fragment.notification

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal
import com.privario.nucleussmart.controls.util.component
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.nucleussmart.core.ui.activity.FirmwareReleaseNotesActivity
import com.privario.nucleussmart.sharedresources.util.getLocusText
import com.privario.sabretooth.model.Locus
import com.privario.wfu.util.WfuNotificationType

/**
 * Acts as both the concrete dialog and the presenter's view. The base class is typed by the view
 * and presenter pair, and supplies binding, presenter and the five-argument updateLayoutContent.
 */
class WfuNotificationDialogFragment :
    BaseNotificationDialogFragment<WfuNotificationModal.View, WfuNotificationModal.Presenter>(),
    WfuNotificationModal.View {

    /**
     * Decoded lazily from the ordinal written by newInstance. For example, ordinal 2 becomes
     * values()[2]. requireArguments throws if the fragment was built without arguments, and an
     * ordinal outside the current enum range throws on indexing. Reordering WfuNotificationType
     * therefore changes which type a saved ordinal maps to.
     */
    private val type: WfuNotificationType by lazy {
        requireArguments().getInt(ARG_TYPE).let {
            WfuNotificationType.values()[it]
        }
    }

    override fun createPresenter(): WfuNotificationModal.Presenter =
        component.wfuNotificationModalPresenter()

    /**
     * Runs on each onStart, so a fragment that becomes visible again restarts the presenter with
     * the same type.
     */
    override fun onStart() {
        super.onStart()
        presenter.start(type)
    }

    /**
     * The learn-more listener is set once here rather than per state. Each press asks the
     * presenter for the learn-more flow and then logs the press for the consent-dialog screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnLearnMore.apply {
            setText(R.string.dialog_wfu_notification_learn_more)
            setOnClickListener {
                presenter.learnMore()
                this.context.getComponent(false).provideControlsAnalyticsLogger()
                    .logWfuLearnMorePressed(WfuScreen.CONSENT_DIALOG)
            }
        }
    }

    /**
     * Returns true to report the back press as consumed. Any closing happens only if the presenter
     * later calls onDismiss.
     */
    override fun onBackPressed(): Boolean {
        presenter.processDismissed()
        return true
    }

    /**
     * The waiting-for-reboot states reuse the primary button as a dismiss action. They pass no
     * secondary text and turn learn-more off.
     */
    override fun onWaitingForReboot() {
        binding.btnPrimary.setOnClickListener {
            presenter.processDismissed()
        }
        updateLayoutContent(
            title = getText(R.string.dialog_wfu_notification_waiting_for_reboot_unilateral_title),
            description =
                getText(R.string.dialog_wfu_notification_waiting_for_reboot_unilateral_description),
            secondaryButtonText = null,
            hasLearnMore = false
        )
    }

    /**
     * The when covers exactly LEFT and RIGHT, so both sides pick a matching title and description
     * resource. getLocusText then resolves each resource against the given side.
     */
    override fun onWaitingForReboot(locus: Locus) {
        binding.btnPrimary.setOnClickListener {
            presenter.processDismissed()
        }
        updateLayoutContent(
            title = getLocusText(
                locus,
                when (locus) {
                    Locus.LEFT ->
                        R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_left_title
                    Locus.RIGHT ->
                        R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_right_title
                }
            ),
            description = getLocusText(
                locus,
                when (locus) {
                    Locus.LEFT ->
                        R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_left_description
                    Locus.RIGHT ->
                        R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_right_description
                }
            ),
            secondaryButtonText = null,
            hasLearnMore = false
        )
    }

    /**
     * Same layout as the single-device case, with resources for both sides rebooting.
     */
    override fun onWaitingForRebootBoth() {
        binding.btnPrimary.setOnClickListener {
            presenter.processDismissed()
        }
        updateLayoutContent(
            title = getText(R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_both_title),
            description =
                getText(R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_both_description),
            secondaryButtonText = null,
            hasLearnMore = false
        )
    }

    /**
     * The only place in this fragment that closes the dialog.
     */
    override fun onDismiss() {
        dismissDialog()
    }

    override fun onShowLearnMore() {
        FirmwareReleaseNotesActivity.start(requireActivity())
    }

    /**
     * All three consent variants share the same button wiring, description and remind-me-later
     * secondary label. The presenter decides whether learn-more is offered.
     */
    override fun onConsentRequired(hasLearnMore: Boolean) {
        setupGiveConsentClickListeners()
        updateLayoutContent(
            title = getText(R.string.dialog_wfu_notification_firmware_available_unilateral_title),
            description = getText(R.string.dialog_wfu_notification_firmware_available_description),
            secondaryButtonText = getText(R.string.dialog_wfu_notification_remind_me_later),
            hasLearnMore = hasLearnMore
        )
    }

    /**
     * Only the title depends on the side; the description is the same for either side.
     */
    override fun onConsentRequired(locus: Locus, hasLearnMore: Boolean) {
        setupGiveConsentClickListeners()
        updateLayoutContent(
            title = getLocusText(
                locus,
                when (locus) {
                    Locus.LEFT ->
                        R.string.dialog_wfu_notification_firmware_available_bilateral_left_title
                    Locus.RIGHT ->
                        R.string.dialog_wfu_notification_firmware_available_bilateral_right_title
                }
            ),
            description = getText(R.string.dialog_wfu_notification_firmware_available_description),
            secondaryButtonText = getText(R.string.dialog_wfu_notification_remind_me_later),
            hasLearnMore = hasLearnMore
        )
    }

    override fun onConsentRequiredBoth(hasLearnMore: Boolean) {
        setupGiveConsentClickListeners()
        updateLayoutContent(
            title =
                getText(R.string.dialog_wfu_notification_firmware_available_bilateral_both_title),
            description = getText(R.string.dialog_wfu_notification_firmware_available_description),
            secondaryButtonText = getText(R.string.dialog_wfu_notification_remind_me_later),
            hasLearnMore = hasLearnMore
        )
    }

    /**
     * The up-to-date states show a title only, passing a null description, and the primary button
     * dismisses.
     */
    override fun onFirmwareUpToDate() {
        binding.btnPrimary.setOnClickListener {
            presenter.processDismissed()
        }
        updateLayoutContent(
            title =
                getText(R.string.dialog_wfu_notification_state_up_to_date_unilateral_title),
            description = null,
            secondaryButtonText = null,
            hasLearnMore = false
        )
    }

    /**
     * Mirrors the waiting-for-reboot per-side mapping, using the up-to-date title resources.
     */
    override fun onFirmwareUpToDate(locus: Locus) {
        binding.btnPrimary.setOnClickListener {
            presenter.processDismissed()
        }
        updateLayoutContent(
            title = getLocusText(
                locus,
                when (locus) {
                    Locus.LEFT ->
                        R.string.dialog_wfu_notification_state_up_to_date_bilateral_left_title
                    Locus.RIGHT ->
                        R.string.dialog_wfu_notification_state_up_to_date_bilateral_right_title
                }
            ),
            description = null,
            secondaryButtonText = null,
            hasLearnMore = false
        )
    }

    override fun onFirmwareUpToDateBoth() {
        binding.btnPrimary.setOnClickListener {
            presenter.processDismissed()
        }
        updateLayoutContent(
            title =
                getText(R.string.dialog_wfu_notification_state_up_to_date_bilateral_both_title),
            description = null,
            secondaryButtonText = null,
            hasLearnMore = false
        )
    }

    /**
     * setOnClickListener keeps a single listener per view, so calling this replaces whatever a
     * previous state set on the primary button.
     */
    private fun setupGiveConsentClickListeners() {
        binding.btnPrimary.setOnClickListener { presenter.giveConsent() }

        // Remind-me-later is forwarded to the presenter first and then logged through the
        // fragment's own component.
        binding.btnSecondary.setOnClickListener {
            presenter.remindMeLater()
            component.provideControlsAnalyticsLogger().logWfuRemindMeLaterPressed()
        }
    }

    // The primary button always reads "OK" here.
    private fun updateLayoutContent(
        title: CharSequence,
        description: CharSequence?,
        secondaryButtonText: CharSequence?,
        hasLearnMore: Boolean
    ) = updateLayoutContent(
        title = title,
        description = description,
        primaryButtonText = getText(R.string.dialog_wfu_notification_ok),
        secondaryButtonText = secondaryButtonText,
        hasLearnMore = hasLearnMore
    )

    /**
     * newInstance is the only place in this file that writes ARG_TYPE, which the lazy type
     * property reads back.
     */
    companion object {
        private const val ARG_TYPE = "TYPE"

        fun newInstance(type: WfuNotificationType) =
            WfuNotificationDialogFragment().apply {
                // Stores the enum as its ordinal Int rather than the enum itself, and the type
                // property indexes values() with it.
                arguments = bundleOf(ARG_TYPE to type.ordinal)
            }
    }
}
