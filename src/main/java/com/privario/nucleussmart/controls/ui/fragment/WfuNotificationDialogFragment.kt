/*
 * Shows a firmware-update notice dialog and passes the user's button taps to a presenter. In
 * onStart the presenter is started with the notification type read from the fragment arguments,
 * and in onStop it is stopped. While running, it calls back one of the on… view methods. Each
 * callback rewires the primary button, and for consent also the secondary button, then fills the
 * layout through updateLayoutContent. Consent screens show learn-more and remind-me-later.
 * Up-to-date and waiting-for-reboot screens keep only the primary button, which reports a
 * dismissal.
 */
package com.privario.nucleussmart.controls.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.screen.WfuNotificationModal
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.nucleussmart.core.safeIntent
import com.privario.nucleussmart.sharedresources.util.getLocusText
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseDialogFragment
import com.privario.sabretooth.util.setGone
import com.privario.wfu.util.WfuNotificationType

class WfuNotificationDialogFragment : BaseDialogFragment<WfuNotificationModal.View, WfuNotificationModal.Presenter>(),
                                      WfuNotificationModal.View {

    /**
     * Rebuilt from the ordinal that newInstance stored, e.g. an ordinal of 1 maps to values()[1].
     * The delegate is lazy, so arguments are first read in onStart. A fragment created without
     * newInstance has no arguments and throws at the !!.
     */
    private val type: WfuNotificationType by lazy { WfuNotificationType.values()[arguments!!.getInt(ARG_TYPE)] }

    override fun createPresenter(): WfuNotificationModal.Presenter = getComponent().wfuNotificationModalPresenter()

    /**
     * Returns true to mark the back press as handled. The presenter receives it as a dismissal and
     * decides what follows, for example calling onDismiss.
     */
    override fun onBackPressed(): Boolean {
        presenter.processDismissed()
        return true
    }

    /**
     * This is the consent variant without a Locus. It shares its description and remind-me-later
     * text with the Locus and both-sides variants, and only the title differs.
     */
    override fun onConsentRequired() {
        setupGiveConsentClickListeners()
        updateLayoutContent(getText(R.string.dialog_wfu_notification_firmware_available_unilateral_title),
                            getText(R.string.dialog_wfu_notification_firmware_available_description),
                            getText(R.string.dialog_wfu_notification_remind_me_later),
                            hasLearnMore = true)
    }

    /**
     * The when covers both Locus values, so it is exhaustive without an else. The chosen
     * side-specific string id is passed to getLocusText together with the locus.
     */
    override fun onConsentRequired(locus: Locus) {
        setupGiveConsentClickListeners()
        updateLayoutContent(getLocusText(this,
                                         locus,
                                         when (locus) {
                                             Locus.LEFT -> R.string.dialog_wfu_notification_firmware_available_bilateral_left_title
                                             Locus.RIGHT -> R.string.dialog_wfu_notification_firmware_available_bilateral_right_title
                                         }),
                            getText(R.string.dialog_wfu_notification_firmware_available_description),
                            getText(R.string.dialog_wfu_notification_remind_me_later),
                            hasLearnMore = true)
    }

    override fun onConsentRequiredBoth() {
        setupGiveConsentClickListeners()
        val title: CharSequence = getText(R.string.dialog_wfu_notification_firmware_available_bilateral_both_title)
        val description: CharSequence = getText(R.string.dialog_wfu_notification_firmware_available_description)
        val secondaryButtonText: CharSequence = getText(R.string.dialog_wfu_notification_remind_me_later)
        updateLayoutContent(title, description, secondaryButtonText, hasLearnMore = true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_fragment_wfu_notification, container, false)

    /**
     * dismissAllowingStateLoss lets a presenter-driven dismissal go through even after the
     * fragment's state has been saved, where plain dismiss() would throw.
     */
    override fun onDismiss() = dismissAllowingStateLoss()

    /**
     * Null description and null secondary text make updateLayoutContent hide both views. A
     * secondary listener left from an earlier consent state stays attached but sits on a hidden
     * button.
     */
    override fun onFirmwareUpToDate() {
        view!!.findViewById<Button>(R.id.btn_primary).setOnClickListener { presenter.processDismissed() }
        updateLayoutContent(getText(R.string.dialog_wfu_notification_state_up_to_date_unilateral_title),
                            null,
                            null,
                            hasLearnMore = false)
    }

    override fun onFirmwareUpToDate(locus: Locus) {
        // Each non-consent callback replaces the primary listener. The button then dismisses
        // instead of giving consent, even if a consent state ran before.
        view!!.findViewById<Button>(R.id.btn_primary).setOnClickListener { presenter.processDismissed() }
        updateLayoutContent(getLocusText(this,
                                         locus,
                                         when (locus) {
                                             Locus.LEFT -> R.string.dialog_wfu_notification_state_up_to_date_bilateral_left_title
                                             Locus.RIGHT -> R.string.dialog_wfu_notification_state_up_to_date_bilateral_right_title
                                         }),
                            null,
                            null,
                            hasLearnMore = false)
    }

    override fun onFirmwareUpToDateBoth() {
        view!!.findViewById<Button>(R.id.btn_primary).setOnClickListener { presenter.processDismissed() }
        val title: CharSequence = getText(R.string.dialog_wfu_notification_state_up_to_date_bilateral_both_title)
        updateLayoutContent(title, null, null, hasLearnMore = false)
    }

    /**
     * Opens the presenter-supplied URL as a generic ACTION_VIEW intent, launched through
     * requireActivity(), so the fragment must be attached.
     */
    override fun onShowLearnMore(url: String) {
        requireActivity().safeIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onStart() {
        // The presenter starts only after super.onStart(), when the view already exists. Its
        // callbacks dereference view!! and rely on that.
        super.onStart()
        presenter.start(type)
    }

    override fun onStop() {
        // The presenter is stopped before super.onStop(), so no callback reaches the view after
        // the fragment stops.
        presenter.stop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set once here because no state callback rebinds it, and updateLayoutContent only toggles
        // its visibility. The analytics event always reports CONSENT_DIALOG, and only consent
        // states make the button visible.
        this.view!!.findViewById<Button>(R.id.btn_learn_more).setOnClickListener {
            presenter.learnMore()
            getComponent().provideControlsAnalyticsLogger().logWfuLearnMorePressed(WfuScreen.CONSENT_DIALOG)
        }
    }

    override fun onWaitingForReboot() {
        view!!.findViewById<Button>(R.id.btn_primary).setOnClickListener { presenter.processDismissed() }
        val title: CharSequence = getText(R.string.dialog_wfu_notification_waiting_for_reboot_unilateral_title)
        val description: CharSequence = getText(R.string.dialog_wfu_notification_waiting_for_reboot_unilateral_description)
        updateLayoutContent(title, description, null, hasLearnMore = false)
    }

    override fun onWaitingForReboot(locus: Locus) {
        view!!.findViewById<Button>(R.id.btn_primary).setOnClickListener { presenter.processDismissed() }
        // Both the title and the description are side-specific here. The two when blocks must
        // choose the same Locus branch.
        updateLayoutContent(getLocusText(this,
                                         locus,
                                         when (locus) {
                                             Locus.LEFT -> R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_left_title
                                             Locus.RIGHT -> R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_right_title
                                         }),
                            getLocusText(this,
                                         locus,
                                         when (locus) {
                                             Locus.LEFT -> R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_left_description
                                             Locus.RIGHT -> R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_right_description
                                         }),
                            null,
                            hasLearnMore = false)
    }

    override fun onWaitingForRebootBoth() {
        view!!.findViewById<Button>(R.id.btn_primary).setOnClickListener { presenter.processDismissed() }
        val title: CharSequence = getText(R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_both_title)
        val description: CharSequence =
                getText(R.string.dialog_wfu_notification_waiting_for_reboot_bilateral_both_description)
        updateLayoutContent(title, description, null, hasLearnMore = false)
    }

    /**
     * The qualified super picks the showError implementation inherited from the
     * WfuNotificationModal.View interface rather than any other inherited one.
     */
    override fun showError(e: WfuNotificationModal.Error) = super<WfuNotificationModal.View>.showError(e)

    /**
     * Called at the start of every consent callback. setOnClickListener replaces the earlier
     * listeners, so repeated calls do not stack handlers.
     */
    private fun setupGiveConsentClickListeners() {
        // The primary button gives consent only in consent states. The other states reassign it to
        // dismissal.
        view!!.findViewById<Button>(R.id.btn_primary).setOnClickListener { presenter.giveConsent() }
        view!!.findViewById<Button>(R.id.btn_secondary).setOnClickListener {
            presenter.remindMeLater()
            getComponent().provideControlsAnalyticsLogger().logWfuRemindMeLaterPressed()
        }
    }

    // Blank description or secondary text hides the matching view.
    private fun updateLayoutContent(title: CharSequence,
                                    description: CharSequence?,
                                    secondaryButtonText: CharSequence?,
                                    hasLearnMore: Boolean) {
        // Text is assigned even to views about to be hidden, which clears stale text from a
        // previous state. For example, onFirmwareUpToDate passes null, isNullOrBlank() is true,
        // and the description becomes gone.
        view!!.findViewById<TextView>(R.id.txt_title).text = title
        view!!.findViewById<TextView>(R.id.txt_description).text = description
        view!!.findViewById<TextView>(R.id.txt_description).setGone(description.isNullOrBlank())
        view!!.findViewById<Button>(R.id.btn_secondary).text = secondaryButtonText
        view!!.findViewById<Button>(R.id.btn_secondary).setGone(secondaryButtonText.isNullOrBlank())
        // Learn-more visibility follows the flag alone. Only consent states pass true.
        view!!.findViewById<Button>(R.id.btn_learn_more).setGone(!hasLearnMore)
    }

    companion object {
        private const val ARG_TYPE = "TYPE"

        /**
         * Stores only the enum ordinal. The type property later reads it back by index, which
         * depends on the enum order.
         */
        fun newInstance(type: WfuNotificationType): WfuNotificationDialogFragment =
                WfuNotificationDialogFragment().apply {
                    arguments = Bundle(1).apply { putInt(ARG_TYPE, type.ordinal) }
                }
    }
}
