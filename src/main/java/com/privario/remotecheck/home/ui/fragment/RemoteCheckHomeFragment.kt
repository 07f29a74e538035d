/*
 * Drives the remote check home screen: a presenter, configured from the fragment arguments,
 * decides the check's state and calls one of the View callbacks below. Each callback first calls
 * onCheckStatusChange to reset the shared widgets, then sets its own icon, status texts and
 * continue button, and swaps the active analytics logger. Problems reported through showError
 * become dialogs shown by dialogNotifier. The user's answers come back through
 * dialogEventsHandlers, matched on the companion's dialog ids, and either exit or call a
 * continue-anyway method on the presenter. Navigation goes through the activity's navigation
 * object, cast to the needed interface, and vertical placement hangs off the baseline view's top
 * margin computed in setBaseline.
 */
package com.privario.remotecheck.home.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.nucleussmart.sharedresources.util.getFullName
import com.privario.remotecheck.core.model.AnalyticsAssessment
import com.privario.remotecheck.core.model.AnalyticsNoPaymentRequiredReason
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.CancellableAudiometryIssueDialogHandler
import com.privario.remotecheck.core.utils.DefaultDialogTypeEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.OtherDialogEventsHandler
import com.privario.remotecheck.core.utils.ParameterizedDialogEventsHandler
import com.privario.remotecheck.core.utils.RemoteCheckHomeDialogNotifier
import com.privario.remotecheck.core.utils.getIdentifier
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.getSizeWhenAvailable
import com.privario.remotecheck.core.utils.putIdentifier
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.home.R
import com.privario.remotecheck.home.databinding.FragmentRemoteCheckHomeBinding
import com.privario.remotecheck.home.databinding.ViewHaveMessageBinding
import com.privario.remotecheck.home.di.getHomeComponent
import com.privario.remotecheck.home.model.ClinicalAssessment
import com.privario.remotecheck.home.navigation.DataSharingConsentListener
import com.privario.remotecheck.home.navigation.DataSyncStatusListener
import com.privario.remotecheck.home.navigation.RemoteCheckHomeNavigation
import com.privario.remotecheck.home.screen.RemoteCheckHome
import com.privario.remotecheck.payments.model.NoPaymentRequiredReason
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.remotecheck.payments.utils.formattedAmount
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.attachView
import com.privario.sabretooth.util.capitalize
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.startSafeUriIntent
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * MVP view for the home state machine; it also receives data sync status and data sharing consent
 * callbacks and intercepts dialog results through dialogEventsHandlers.
 */
class RemoteCheckHomeFragment : BaseMvpFragment<RemoteCheckHome.View, RemoteCheckHome.Presenter>(),
    RemoteCheckHome.View,
    DataSyncStatusListener,
    DataSharingConsentListener,
    DialogEventsInterceptor {

    /**
     * Shows every dialog with this fragment as host; each answer handler calls dismissAll before
     * acting, so no earlier dialog is left on top of the next step.
     */
    private val dialogNotifier = RemoteCheckHomeDialogNotifier()

    /**
     * Assigned in onViewCreated; hideWidgets and showWidget read it, so any state callback that
     * reaches them before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var widgets: List<View>

    /**
     * Receives dialog results; the two lambda handlers below return true for the dialog ids they
     * handle and false for every other id.
     */
    override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(
        CancellableAudiometryIssueDialogHandler(this),
        DefaultDialogTypeEventsHandler(
            host = this,
            onExitConfirmed = this::onExit,
            onAshaCompatibilityLearnMore = {
                dialogNotifier.dismissAll(this)
                presenter.processAshaCompatibilityLearnMore()
            },
            onAshaCompatibilityContinue = {
                dialogNotifier.dismissAll(this)
                presenter.processAshaCompatibilityContinue()
            }
        ),
        ParameterizedDialogEventsHandler { dialogId, _, args, result ->
            when (dialogId) {
                // A positive answer continues with the locus taken from the first dialog argument,
                // so that dialog must be shown with a locus at index 0; a negative answer leaves
                // the remote check.
                DIALOG_ID_INSUFFICIENT_FIRMWARE_VERSION -> {
                    dialogNotifier.dismissAll(this)
                    if (result) {
                        presenter.processIncompatibleFirmwareVersionContinueAnyway(
                            compatibleLocus = args[0].getLocus()
                        )
                    } else {
                        onExit()
                    }
                    // Marks the result as consumed.
                    true
                }

                // Same pattern as the firmware branch: continue anyway with the locus from
                // argument 0, or exit.
                DIALOG_ID_INCOMPATIBLE_IMPLANT -> {
                    dialogNotifier.dismissAll(this)
                    if (result) {
                        presenter.processIncompatibleImplantContinueAnyway(
                            compatibleLocus = args[0].getLocus()
                        )
                    } else {
                        onExit()
                    }
                    true
                }

                else -> false
            }
        },
        OtherDialogEventsHandler { dialogId: UByte, result: Boolean ->
            when (dialogId) {
                // Payment and disconnected-locus dialogs share handling: a negative answer exits,
                // a positive one is dispatched again on the id to the matching presenter call.
                DIALOG_ID_PAYMENT,
                DIALOG_ID_DISCONNECTED_LOCUS -> {
                    dialogNotifier.dismissAll(this)
                    if (!result) {
                        onExit()
                    } else {
                        // Used as a statement, this inner when needs no else; the outer branch
                        // already limits dialogId to these two values.
                        when (dialogId) {
                            DIALOG_ID_PAYMENT                -> presenter.processPaymentInfoContinue()
                            DIALOG_ID_DISCONNECTED_LOCUS     -> presenter.processDisconnectedLocusContinueAnyway()
                        }
                    }
                    true
                }

                else                                                     -> false
            }
        }
    )

    /**
     * The binding exists only while the view does; requireBinding is used on every access, so UI
     * code must not run outside the view lifecycle.
     */
    override val bindingWrapper = ViewBindingWrapper(FragmentRemoteCheckHomeBinding::inflate)
    private val binding: FragmentRemoteCheckHomeBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Read from the arguments on each access; newInstance only writes this key when an id was
     * supplied.
     */
    private val checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>?
        get() = arguments?.getIdentifier(ARG_CHECK_REQUEST_ID)

    /**
     * Falls back to false when the fragment has no arguments.
     */
    private val externalWaitingForInternet: Boolean
        get() = arguments?.getBoolean(ARG_EXTERNAL_WAITING_FOR_INTERNET) ?: false

    /**
     * Same fallback to false as above.
     */
    private val paid
        get() = arguments?.getBoolean(ARG_PAID) ?: false

    /**
     * Extension lambda that maps the payments reason to the analytics enum one to one, e.g.
     * ALREADY_PAID becomes AnalyticsNoPaymentRequiredReason.ALREADY_PAID; any reason not listed
     * maps to UNKNOWN.
     */
    private val analyticsNoPaymentRequiredReason: NoPaymentRequiredReason.() -> AnalyticsNoPaymentRequiredReason = {
        when (this) {
            NoPaymentRequiredReason.PAYMENTS_NOT_GEO_AVAILABLE -> AnalyticsNoPaymentRequiredReason.PAYMENTS_NOT_GEO_AVAILABLE
            NoPaymentRequiredReason.ALREADY_PAID               -> AnalyticsNoPaymentRequiredReason.ALREADY_PAID
            NoPaymentRequiredReason.PAYMENT_NOT_REQUESTED      -> AnalyticsNoPaymentRequiredReason.PAYMENT_NOT_REQUESTED
            NoPaymentRequiredReason.CLINIC_NOT_ACCEPTING_PAYMENTS
                                                               -> AnalyticsNoPaymentRequiredReason.CLINIC_NOT_ACCEPTING_PAYMENTS

            NoPaymentRequiredReason.PAYMENT_CANCELLED          -> AnalyticsNoPaymentRequiredReason.PAYMENT_CANCELLED
            else -> AnalyticsNoPaymentRequiredReason.UNKNOWN
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Analytics logging
    ///////////////////////////////////////////////////////////////////////////

    private var logAnalytics: ((AnalyticsScreenOperation) -> Unit)? = null

    /**
     * Closes the current screen report before opening the next one. For example, onCheckScheduled
     * followed by onCheckDue sends SHOW to the scheduled logger, then HIDE to it, then SHOW to the
     * due logger. On the first call there is no previous logger, so only SHOW is sent. The stored
     * logger also receives HIDE in onCleared and ABORTED in onExit.
     */
    private fun replaceAnalyticsLogger(newLogger: (AnalyticsScreenOperation) -> Unit) {
        logAnalytics?.invoke(AnalyticsScreenOperation.HIDE)
        logAnalytics = newLogger
        newLogger(AnalyticsScreenOperation.SHOW)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fragment lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onStart() {
        super.onStart()
        // Runs every time the fragment starts, passing the current demo-mode flag.
        presenter.start(isDemoMode = isDemoMode())
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the full-screen mode with light status bar items holds
        // after returning from other screens.
        enterFullScreenShowStatusBar(statusBarItemsLight = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is wired before the widgets and baseline are set up.
        setupToolbar(binding.toolbar)

        // Only the status icon is managed here; showWidget keeps at most one entry visible.
        widgets = listOf(
            binding.imgStatusIcon
        )

        // When the window inset is known, the baseline is placed directly if no widget is visible;
        // otherwise placement waits until the visible widget is measured and reserves its height
        // as the minimum top margin.
        setViewTopMarginInWindow(binding.scroll) { baseline ->
            val firstVisible = widgets.firstOrNull { it.isVisible }
            if (firstVisible == null) {
                setBaseline(baseline)
            } else {
                firstVisible.getSizeWhenAvailable { _, widgetHeight -> setBaseline(baseline, widgetHeight) }
            }
        }

        // Keeps the background artwork facing the reading direction.
        binding.imgBackground.setMirrorWhenInRtlLayout(true)
    }

    /**
     * Closes the current analytics screen; if no logger was ever set, nothing is sent.
     */
    override fun onCleared() {
        super.onCleared()
        logAnalytics?.invoke(AnalyticsScreenOperation.HIDE)
    }

    /**
     * The arguments are copied onto the presenter before it is returned, so they are in place
     * before start() is called from onStart.
     */
    override fun createPresenter(): RemoteCheckHome.Presenter {
        return getHomeComponent().remoteCheckHomePresenter().also {
            it.checkRequestId = checkRequestId
            it.externalWaitingForInternet = externalWaitingForInternet
            it.paid = paid
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // RemoteCheckHome.View implementation
    ///////////////////////////////////////////////////////////////////////////

    override fun onCheckReviewed(
        daysAgo: Int,
        clinicalAssessment: ClinicalAssessment,
        hasUnreadMessages: Boolean,
        hasFinalMessage: Boolean,
        clinicianName: PersonName?
    ) {
        // Available but not due, which hides the continue button; it is made visible again further
        // down.
        onCheckStatusChange(isAvailable = true, isCheckDue = false)

        showWidget(binding.imgStatusIcon)

        // Visit and remote-assist outcomes share one icon; only a review with no visit required
        // gets the reviewed icon.
        binding.imgStatusIcon.setImageResource(
            when (clinicalAssessment) {
                ClinicalAssessment.VISIT_REQUIRED,
                ClinicalAssessment.REMOTE_ASSIST_SESSION_REQUIRED -> R.drawable.ic_remote_check_visit_required

                ClinicalAssessment.VISIT_NOT_REQUIRED             -> R.drawable.ic_remote_check_reviewed
            }
        )

        // Used as an expression, this when has no else, so adding a ClinicalAssessment value fails
        // to compile until every branch here is extended.
        val assessmentStatus = getString(
            when (clinicalAssessment) {
                ClinicalAssessment.VISIT_REQUIRED                 -> R.string.home_status_visit_required
                ClinicalAssessment.REMOTE_ASSIST_SESSION_REQUIRED ->  R.string.home_status_remote_assist_session_required
                ClinicalAssessment.VISIT_NOT_REQUIRED             -> R.string.home_status_visit_not_required
            }
        )

        // Zero days uses the "today" string. Otherwise daysAgo both chooses the plural form and
        // fills the first placeholder: daysAgo = 3 gives the plural text with 3 and the assessment
        // status.
        binding.txtStatus.text = if (daysAgo == 0) {
            resources.getString(R.string.home_status_reviewed_today, assessmentStatus)
        } else {
            resources.getQuantityString(
                R.plurals.home_status_reviewed,
                daysAgo,
                daysAgo,
                assessmentStatus
            )
        }

        binding.txtMessage.setText(
            when (clinicalAssessment) {
                ClinicalAssessment.VISIT_REQUIRED                 -> R.string.home_message_reviewed_visit_required
                ClinicalAssessment.REMOTE_ASSIST_SESSION_REQUIRED -> R.string.home_message_reviewed_remote_assist_session_required
                ClinicalAssessment.VISIT_NOT_REQUIRED             -> R.string.home_message_reviewed_visit_not_required
            }
        )

        // A final message inflates the custom state layout and names the clinician, falling back
        // to the generic clinician string when no name is known.
        if (hasFinalMessage) {
            val layoutBinding =
                ViewHaveMessageBinding.bind(setCustomStateLayout(R.layout.view_have_message))

            val fullName = clinicianName?.getFullName(requireContext())
                ?: getString(R.string.conversation_clinician)
            layoutBinding.txtHaveMessage.text = getString(R.string.home_message_reviewed_final_message, fullName)
        }

        // The button text and the click action both use the same condition, read from this call's
        // parameters, so a later state needs its own listener.
        binding.btnContinue.apply {
            isVisible = true
            setText(
                if (hasUnreadMessages || hasFinalMessage) R.string.home_button_read_message
                else R.string.home_button_ok
            )
            setOnClickListener {
                if (hasUnreadMessages || hasFinalMessage) {
                    presenter.processOpenConversation()
                } else {
                    presenter.processAcknowledgeReview()
                }
            }
        }

        val assessment = when (clinicalAssessment) {
            ClinicalAssessment.VISIT_REQUIRED                 -> AnalyticsAssessment.VISIT_REQUIRED
            ClinicalAssessment.REMOTE_ASSIST_SESSION_REQUIRED -> AnalyticsAssessment.REMOTE_ASSIST_SESSION_REQUIRED
            ClinicalAssessment.VISIT_NOT_REQUIRED             -> AnalyticsAssessment.VISIT_NOT_REQUIRED
        }
        // The enum mapping is done once outside the lambda, so the logger always reports the
        // assessment of this review.
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logCheckReviewed(assessment, it) }
    }

    /**
     * Unavailable state: onCheckStatusChange already hid the widgets and the button; the analytics
     * logger is not replaced here.
     */
    override fun onMinorAccount() {
        onCheckStatusChange(isAvailable = false, isCheckDue = false)
        binding.txtTitleCheckUnavailable.setText(R.string.home_title_unavailable)
        binding.txtMessage.setText(R.string.home_message_minor_account)
    }

    /**
     * The message icon is shown half transparent; onCheckStatusChange restores full opacity on the
     * next state.
     */
    override fun onMinorAccountCarerHasMessages() {
        onCheckStatusChange(isAvailable = false, isCheckDue = false)

        showWidget(binding.imgStatusIcon)
        binding.imgStatusIcon.apply {
            setImageResource(R.drawable.ic_home_status_messages)
            alpha = 0.5F
        }

        binding.txtMessage.isVisible = false

        // The layout's own content replaces the hidden message text.
        setCustomStateLayout(R.layout.view_minor_has_messages)
    }

    /**
     * Only logs analytics; the screen itself is not changed.
     */
    override fun onNoPaymentRequired(reason: NoPaymentRequiredReason) {
        getRemoteCheckAnalyticsLogger().logNoPaymentRequired(reason.analyticsNoPaymentRequiredReason())
    }

    override fun onCheckNotScheduled() {
        onCheckStatusChange(isAvailable = false, isCheckDue = false)
        binding.txtTitleCheckUnavailable.setText(R.string.home_title_not_scheduled)
        binding.txtMessage.setText(R.string.home_message_not_scheduled)
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logNoCheckAvailable(it) }
    }

    override fun onCheckScheduled(startDate: Date) {
        onCheckStatusChange(isAvailable = true, isCheckDue = false)

        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_remote_check_scheduled)

        binding.txtStatus.setText(R.string.home_status_scheduled)

        // The start date is formatted in the default locale's long date style.
        binding.txtMessage.text = getString(
            R.string.home_message_scheduled,
            DateFormat.getDateInstance(DateFormat.LONG).format(startDate)
        )
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logRemoteCheckAvailable(false, startDate, it) }
    }

    /**
     * Due state: isCheckDue = true selects the sharp background and makes the continue button
     * visible.
     */
    override fun onCheckDue(remainingDays: Int, startDate: Date) {
        onCheckStatusChange(isAvailable = true, isCheckDue = true)

        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_remote_check_due_now)

        binding.txtStatus.setText(R.string.home_status_due_now)

        // More than zero days fills in the plural count, e.g. remainingDays = 2 uses the plural
        // text for 2; zero or fewer shows the final-day text instead.
        binding.txtMessage.text = getString(
            R.string.home_message_due_now,
            if (remainingDays > 0) resources.getQuantityString(
                R.plurals.home_message_due_days_remaining,
                remainingDays,
                remainingDays
            ) else getString(R.string.home_message_due_final_day)
        )

        binding.btnContinue.apply {
            setText(R.string.home_button_get_started)
            // The button is disabled on tap so it cannot start the check twice; showError or the
            // next onCheckStatusChange enables it again.
            setOnClickListener {
                presenter.processGetStarted()
                isEnabled = false
            }
        }
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logRemoteCheckAvailable(true, startDate, it) }
    }

    override fun onCheckResume() {
        onCheckStatusChange(isAvailable = true, isCheckDue = true)

        // No status icon, so hideWidgets also drops the reserved space above the baseline.
        hideWidgets()

        binding.txtStatus.setText(R.string.home_status_resume)

        binding.txtMessage.setText(R.string.home_message_resume)

        binding.btnContinue.apply {
            setText(R.string.home_button_continue)
            setOnClickListener {
                // Disabled after tapping for the same reason as in onCheckDue.
                presenter.processContinue()
                isEnabled = false
            }
        }
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logContinueCheck(false, it) }
    }

    override fun onCheckAbandoned() {
        onCheckStatusChange(isAvailable = true, isCheckDue = true)

        hideWidgets()

        binding.txtStatus.setText(R.string.home_status_abandoned)

        binding.txtMessage.setText(R.string.home_message_abandoned)

        binding.btnContinue.apply {
            setText(R.string.home_button_get_started)
            setOnClickListener {
                // An abandoned check restarts through the get-started path instead of continuing.
                presenter.processGetStarted()
                isEnabled = false
            }
        }
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logContinueCheck(true, it) }
    }

    override fun onBaselineCompleted() {
        onCheckStatusChange(isAvailable = true, isCheckDue = false)

        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_remote_check_submitted)

        // Replaces the default label that onCheckStatusChange has just set.
        binding.txtStatusLabel.setText(R.string.home_message_baseline_submitted)

        binding.txtStatus.setText(R.string.home_status_submitted_thanks)

        binding.txtMessage.text = ""

        // The OK button leaves the remote check directly instead of going through the presenter.
        binding.btnContinue.apply {
            isVisible = true
            setText(R.string.home_button_ok)
            setOnClickListener { onExit() }
        }
    }

    override fun onCheckPaidAndSubmitted(completedDate: Date) {
        onCheckStatusChange(isAvailable = true, isCheckDue = false)

        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_remote_check_submitted)

        // Overrides the default status label, as in onBaselineCompleted.
        binding.txtStatusLabel.setText(R.string.home_status_paid_and_submitted)

        binding.txtStatus.setText(R.string.home_status_submitted_thanks)

        binding.txtMessage.setText(R.string.home_message_paid_and_submitted)

        binding.btnContinue.apply {
            isVisible = true
            setText(R.string.home_button_ok)
            setOnClickListener { onExit() }
        }
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logRemoteCheckCompletedWithPayment(completedDate, it) }
    }

    override fun onCheckSubmitted(daysAgo: Int, momentAgo: Boolean, completionDate: Date) {
        onCheckStatusChange(isAvailable = true, isCheckDue = false)

        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_remote_check_submitted)

        val submitted = getString(R.string.home_status_submitted_thanks)

        // momentAgo wins over daysAgo; otherwise zero days uses the "today" text and any other
        // count uses the plural form, e.g. daysAgo = 2 gives the plural text with 2 and the thanks
        // text.
        binding.txtStatus.text = if (momentAgo) {
            getString(R.string.home_status_submitted_moment_ago, submitted)
        } else if (daysAgo == 0) {
            getString(R.string.home_status_submitted_today, submitted)
        } else {
            resources.getQuantityString(R.plurals.home_status_submitted, daysAgo, daysAgo, submitted)
        }

        binding.txtMessage.setText(R.string.home_message_submitted)
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logRemoteCheckCompleted(completionDate, it) }
    }

    override fun onWaitingForInternet() {
        onCheckStatusChange(isAvailable = true, isCheckDue = false)

        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_remote_check_submitted)

        binding.txtStatus.setText(R.string.home_status_waiting_for_connection)

        binding.txtMessage.setText(R.string.home_message_waiting_for_internet)
        // Waiting for internet shows the submitted icon with the connection status and logs
        // waiting for payment status.
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logRemoteCheckWaitingForPaymentStatus(it) }
    }

    override fun onPendingUpload() {
        onCheckStatusChange(isAvailable = true, isCheckDue = false)

        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_remote_check_submitted)

        binding.txtStatus.setText(R.string.home_status_waiting_for_connection)

        // Unlike onWaitingForInternet, this shows the offline message and logs a completion
        // without uploading.
        binding.txtMessage.setText(R.string.home_message_offline)

        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logRemoteCheckCompletedWithoutUploading(it) }
    }

    override fun onHaveUnreadMessage(clinicianName: PersonName?) {
        onCheckStatusChange(isAvailable = true, isCheckDue = false)

        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_home_status_messages)

        binding.txtStatusLabel.setText(R.string.home_status_new_message)

        // The status shows the full name; the message below uses only the given name. Both fall
        // back to the capitalized generic clinician string.
        binding.txtStatus.text = clinicianName?.getFullName(requireContext())
            ?: getString(R.string.conversation_clinician).capitalize(Locale.getDefault())

        binding.txtMessage.text = getString(
            R.string.home_message_have_unread_message,
            clinicianName?.givenName
                ?: getString(R.string.conversation_clinician).capitalize(Locale.getDefault())
        )

        // The button always opens the conversation in this state.
        binding.btnContinue.apply {
            isVisible = true
            setText(R.string.home_button_read_message)
            setOnClickListener { presenter.processOpenConversation() }
        }
    }

    override fun onRemoteCheckUnavailable() {
        // Logs the request id, then leaves through the same exit path as the toolbar.
        SLog.d("RC: unavailable $checkRequestId")

        val navigation = requireActivity().getNavigation() as RemoteCheckExitNavigation
        onExitRemoteCheck()
    }

    /**
     * The continue button is enabled first because the click handlers disable it; each error then
     * becomes a dialog, or the diagnostics dialog for unexpected errors.
     */
    override fun showError(e: RemoteCheckHome.Error) {
        binding.btnContinue.isEnabled = true

        when (e) {
            is RemoteCheckHome.Error.DataIntegrityError                        -> {
                dialogNotifier.showDataIntegrityErrorDialog(this)
            }

            is RemoteCheckHome.Error.InsufficientFirmwareVersionError          -> {
                // This dialog id routes the answer to the firmware branch of the parameterized
                // handler.
                dialogNotifier.showInsufficientFirmwareVersionDialog(
                    host = this,
                    locus = e.locus,
                    dialogId = DIALOG_ID_INSUFFICIENT_FIRMWARE_VERSION
                )
            }

            is RemoteCheckHome.Error.InsufficientFirmwareVersionAllError       -> {
                dialogNotifier.showInsufficientFirmwareVersionAllDialog(this)
            }

            is RemoteCheckHome.Error.InsufficientAppVersionError               -> {
                dialogNotifier.showInsufficientAppVersionDialog(this, e.description)
            }

            is RemoteCheckHome.Error.BadBatteryStatus                          -> {
                dialogNotifier.showCancellableStatusErrorDialog(this)
            }

            is RemoteCheckHome.Error.DisconnectedProcessorError                -> {
                // This dialog id routes the answer to the other dialog events handler.
                dialogNotifier.showDisconnectedLocusError(
                    locus = e.locus,
                    host = this,
                    dialogId = DIALOG_ID_DISCONNECTED_LOCUS
                )
            }

            is RemoteCheckHome.Error.DisconnectedProcessorsError               -> {
                dialogNotifier.showCancellableDisconnectedErrorDialog(this)
            }

            is RemoteCheckHome.Error.IncompatibleAllImplantsError              -> {
                dialogNotifier.showIncompatibleAllImplantsDialog(this)
            }

            is RemoteCheckHome.Error.IncompatibleImplantError                  -> {
                // Uses the implant dialog id so the answer reaches the incompatible-implant
                // branch.
                dialogNotifier.showIncompatibleImplantDialog(
                    host = this,
                    locus = e.locus,
                    dialogId = DIALOG_ID_INCOMPATIBLE_IMPLANT
                )
            }

            is RemoteCheckHome.Error.AshaCompatibilityError.IncompatibleFirmwareError        -> {
                dialogNotifier.showIncompatibleFirmwareDialog(this, e.isBilateral)
            }

            is RemoteCheckHome.Error.AshaCompatibilityError.IncompatibleOsError              -> {
                dialogNotifier.showIncompatibleOsDialog(e.tasks, this)
            }

            is RemoteCheckHome.Error.AshaCompatibilityError.IncompatibleOsAndFirmwareError   -> {
                dialogNotifier.showIncompatibleOsAndFirmwareDialog(
                    host = this,
                    isBilateral = e.isBilateral
                )
            }

            is RemoteCheckHome.Error.AshaCompatibilityError.AshaRequiredTasksOnlyError       -> {
                dialogNotifier.showAshaRequiringTasksOnlyDialog(e.tasks, this)
            }

            is RemoteCheckHome.Error.UnexpectedError                           -> {
                // Open dialogs are dismissed before the diagnostics dialog is shown in the
                // container.
                dialogNotifier.dismissAll(this)
                with(requireActivity().getNavigation() as DiagnosticsContainerNavigation) {
                    showDiagnosticsDialogInContainer("Remote Check Home")
                }
            }
        }
    }

    override fun onShowMayRequirePayment(clinicName: String) {
        // Both payment dialogs use the same id, so a positive answer to either one leads to
        // processPaymentInfoContinue.
        dialogNotifier.showMayRequirePayment(clinicName, this, DIALOG_ID_PAYMENT)
    }

    override fun onShowPaymentRequired(details: RequiredPaymentDetails, clinicName: String) {
        dialogNotifier.showPaymentRequiredDialog(
            amount = details.formattedAmount,
            clinicName = clinicName,
            host = this,
            dialogId = DIALOG_ID_PAYMENT
        )
    }

    override fun onNavigateToPaymentDetails() {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onHomeShowPaymentDetails() }
    }

    /**
     * Same layout as the other available states, with an alert icon and a button into the payment
     * flow.
     */
    override fun onShowPendingPayment() {
        onCheckStatusChange(isAvailable = true, isCheckDue = false)
        showWidget(binding.imgStatusIcon)

        binding.imgStatusIcon.setImageResource(R.drawable.ic_remote_check_submit_alert)
        binding.txtStatus.setText(R.string.home_status_pending_payment)
        binding.txtMessage.setText(R.string.home_message_pending_payment)

        binding.btnContinue.apply {
            isVisible = true
            setText(R.string.home_button_continue_to_payment)
            setOnClickListener {
                presenter.processContinueToPayment()
            }
        }
        replaceAnalyticsLogger { getRemoteCheckAnalyticsLogger().logResumeRemoteCheckPayment(it) }
    }

    override fun onContinueNavigate() {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onContinue() }
    }

    override fun onGetStartedNavigate() {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onGetStarted() }
    }

    /**
     * Presenter-driven exit takes the same path as the back and toolbar buttons.
     */
    override fun onExitRemoteCheck() {
        onExit()
    }

    override fun onOpenConversation(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>) {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onHomeOpenConversation(
            checkRequestId = checkRequestId
        ) }
    }

    override fun onAshaCompatibilityLearnMore(url: String) {
        // The URL supplied by the presenter is opened through startSafeUriIntent.
        startSafeUriIntent(url)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Widgets visibility management
    ///////////////////////////////////////////////////////////////////////////

    private fun hideWidgets() {
        // Hides every widget, then resets the baseline using the scroll view's top margin, or 0
        // when its layout params carry no margins, with no space reserved.
        widgets.forEach { it.isVisible = false }
        binding.scroll.apply {
            val baseline = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            setBaseline(baseline)
        }
    }

    private fun showWidget(widget: View) {
        // Keeps at most one managed widget visible.
        widgets.forEach { if (it != widget) it.isVisible = false }
        widget.isVisible = true

        // The height is only known after layout, so the baseline is moved once the widget reports
        // its size, keeping the widget above it.
        widget.getSizeWhenAvailable { _, widgetHeight ->
            binding.scroll.apply {
                val baseline = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                setBaseline(baseline, widgetHeight)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // State and view management
    ///////////////////////////////////////////////////////////////////////////

    private fun onCheckStatusChange(isAvailable: Boolean, isCheckDue: Boolean = false) {
        // Every state callback runs this reset first. The sharp background is used only when the
        // check is both available and due; every other mix gets the blurred one.
        binding.imgBackground.setImageResource(
            if (isAvailable && isCheckDue) {
                R.drawable.bg_remote_entry
            } else {
                R.drawable.bg_remote_entry_blur
            }
        )

        with(binding) {
            // Undoes the half opacity set for the minor-account carer state.
            imgStatusIcon.alpha = 1.0F

            // Restores the default label; callers that need another label set it after this call.
            txtStatusLabel.setText(R.string.home_status_label)
            txtStatusLabel.isVisible = isAvailable
            txtStatus.isVisible = isAvailable

            txtTitleCheckUnavailable.isVisible = !isAvailable
            // The custom state area stays hidden unless setCustomStateLayout is called again.
            layoutCustomState.isVisible = false

            btnContinue.apply {
                // The button is visible only for due states; other states that need it make it
                // visible themselves.
                isVisible = isCheckDue
                isEnabled = true
            }

            // An unavailable state shows no icon, so the widgets and their reserved space are
            // cleared.
            if (!isAvailable) {
                hideWidgets()
            }
        }
    }

    /**
     * Attaches the layout into the custom state container and returns the first child of the
     * attached group, which callers can bind. A non-ViewGroup from attachView would throw
     * ClassCastException at the cast.
     */
    private fun setCustomStateLayout(@LayoutRes layout: Int): View {
        binding.layoutCustomState.apply {
            isVisible = true
            return (attachView(layout) as ViewGroup).getChildAt(0)
        }
    }

    /**
     * The top margin is half the screen height minus the shift and a fixed dimension, raised to at
     * least reserveTopSpace. Example: 2000 px screen gives center 1000; with shift 200 and
     * dimension 100 the margin is 700, but with reserveTopSpace 800 it becomes 800.
     */
    internal fun setBaseline(shiftFromCenter: Int, reserveTopSpace: Int = 0) {
        val baselineLayoutParams = binding.baseline.layoutParams as ConstraintLayout.LayoutParams

        val screenHeight = resources.displayMetrics.heightPixels
        val screenCenter = screenHeight / 2

        baselineLayoutParams.topMargin = (screenCenter - shiftFromCenter - resources.getDimensionPixelSize(R.dimen.home_top_text_shift_from_center))
            .coerceAtLeast(reserveTopSpace)

        // Assigning the layout params back makes the view apply the new margin.
        binding.baseline.layoutParams = baselineLayoutParams
    }

    ///////////////////////////////////////////////////////////////////////////
    // Toolbar handling
    ///////////////////////////////////////////////////////////////////////////

    private fun setupToolbar(toolbar: Toolbar) {
        setToolbarTopMarginInWindow(toolbar)

        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) {
            onHomeSetupToolbarNavigation(toolbar)
        }

        // The toolbar's navigation button, the back press and presenter requests all end in
        // onExit.
        toolbar.setNavigationOnClickListener { onExit() }
        onBackPressedHandler = { onExit() }
        setupDemoModeMenuItem(toolbar)
    }

    /**
     * Navigation is triggered first, then the current analytics screen is reported as aborted;
     * with no logger set, only the navigation happens.
     */
    private fun onExit() {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onHomeExit() }
        logAnalytics?.invoke(AnalyticsScreenOperation.ABORTED)
    }

    override fun onShowDataSharingIntro(clinicId: String, clinicName: String) {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onIntroduceDataSharing(
            clinicId = clinicId,
            clinicName = clinicName
        ) }
    }

    override fun onShowDataSharingRequest(clinicId: String, clinicName: String) {
        onDataSharingConsentRequest(clinicId, clinicName)
    }

    /**
     * Closes any data sharing or sync screens laid over the home state.
     */
    override fun onShowState() {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onCloseOverlayScreens() }
    }

    /**
     * Shared by the presenter's request and the consent listener callback.
     */
    override fun onDataSharingConsentRequest(clinicId: String, clinicName: String) {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onRequestDataSharing(
            clinicId = clinicId,
            clinicName = clinicName
        ) }
    }

    override fun onDataSharingConsentGiven(clinicId: String) {
        presenter.processDataSharingConsentGiven(clinicId)
    }

    override fun onDataSyncNotEnabled() {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onShowDataSyncStatus() }
    }

    /**
     * Overlays are closed before the presenter is told that sync is enabled.
     */
    override fun onDataSyncEnabled() {
        with(requireActivity().getNavigation() as RemoteCheckHomeNavigation) { onCloseOverlayScreens() }

        presenter.processDataSyncEnabled()
    }

    /**
     * Argument keys are used only by newInstance and the argument getters. The dialog ids are
     * distinct UByte values that route dialog answers to the matching handler branches.
     */
    companion object {
        private const val ARG_CHECK_REQUEST_ID = "check_request_id"
        private const val ARG_EXTERNAL_WAITING_FOR_INTERNET = "external_waiting_for_internet"
        private const val ARG_PAID = "paid"

        private val DIALOG_ID_PAYMENT = 1u.toUByte()
        private val DIALOG_ID_DISCONNECTED_LOCUS = 2u.toUByte()
        private val DIALOG_ID_INCOMPATIBLE_IMPLANT = 3u.toUByte()
        private val DIALOG_ID_INSUFFICIENT_FIRMWARE_VERSION = 4u.toUByte()

        /**
         * The id key is written only when an id is given; both booleans are always written.
         */
        fun newInstance(
            checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>? = null,
            externalWaitingForInternet: Boolean = false,
            paid: Boolean = false
        ) = RemoteCheckHomeFragment().apply {
            arguments = Bundle().apply {
                if (checkRequestId != null) {
                    putIdentifier(ARG_CHECK_REQUEST_ID, checkRequestId)
                }
                putBoolean(ARG_EXTERNAL_WAITING_FOR_INTERNET, externalWaitingForInternet)
                putBoolean(ARG_PAID, paid)
            }
        }
    }
}
