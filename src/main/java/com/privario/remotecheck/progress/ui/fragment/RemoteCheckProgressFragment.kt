/*
 * Shows the list of remote check activities and the final completion or payment step, acting as
 * the passive view for the RemoteCheckProgress presenter. The presenter pushes state through the
 * onShow… and onPayment… callbacks, and the fragment sends clicks back to it. Moving to another
 * screen is handed to navigation interfaces looked up from the host activity. The logAnalytics
 * lambda is the shared state here: onShowActivities replaces it, and it is then called with SHOW,
 * HIDE or ABORTED. Dialog button events go through dialogEventsHandlers by way of
 * DialogEventsInterceptor.
 */
package com.privario.remotecheck.progress.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.ActivityItem
import com.privario.remotecheck.core.model.ActivityStatus
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.model.toAnalyticsActivityType
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.DefaultDialogTypeEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.OtherDialogEventsHandler
import com.privario.remotecheck.core.utils.RemoteCheckProgressDialogNotifier
import com.privario.remotecheck.core.utils.animateAppearance
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.payments.navigation.RemoteCheckPaymentsNavigation
import com.privario.remotecheck.progress.R
import com.privario.remotecheck.progress.adapter.ActivitiesAdapter
import com.privario.remotecheck.progress.databinding.FragmentRemoteCheckProgressBinding
import com.privario.remotecheck.progress.di.getProgressComponent
import com.privario.remotecheck.progress.model.ActivityTypeRes
import com.privario.remotecheck.progress.navigation.RemoteCheckProgressNavigation
import com.privario.remotecheck.progress.screen.RemoteCheckProgress
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.startSafeUriIntent
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import java.util.Locale

class RemoteCheckProgressFragment :
    BaseMvpFragment<RemoteCheckProgress.View, RemoteCheckProgress.Presenter>(),
    RemoteCheckProgress.View,
    DialogEventsInterceptor {

    companion object {
        /**
         * This id tags the network error dialog, so the second handler in dialogEventsHandlers can
         * tell its events apart from other dialogs.
         */
        private val DIALOG_ID_NETWORK_ERROR: UByte = 1u

        fun newInstance(): RemoteCheckProgressFragment {
            return RemoteCheckProgressFragment()
        }
    }

    /**
     * This stays null until onShowActivities finds an activity to report. Until then, the HIDE and
     * ABORTED calls do nothing.
     */
    private var logAnalytics: ((AnalyticsScreenOperation) -> Unit)? = null

    private val dialogNotifier = RemoteCheckProgressDialogNotifier()

    /**
     * The first handler sends a confirmed exit to exitRemoteCheck. The second acts only on the
     * network error dialog and reports through its Boolean whether it did.
     */
    override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(
        DefaultDialogTypeEventsHandler(
            host = this,
            onExitConfirmed = ::exitRemoteCheck
        ),
        OtherDialogEventsHandler { dialogId, cancelled ->
            if (dialogId == DIALOG_ID_NETWORK_ERROR) {
                // The notifier's dialogs are dismissed before either branch runs, whichever way
                // the dialog was closed.
                dialogNotifier.dismissAll(this)

                // A cancelled dialog tells the presenter that the lack of internet was seen. Any
                // other close leaves the remote check.
                if (cancelled) {
                    // User acknowledged no internet
                    presenter.processNoInternetAcknowledged()
                } else {
                    exitRemoteCheck()
                }

                // The handler returns true only for DIALOG_ID_NETWORK_ERROR. Any other id gives
                // false.
                true
            } else {
                false
            }
        }
    )

    override val bindingWrapper = ViewBindingWrapper(FragmentRemoteCheckProgressBinding::inflate)

    /**
     * Each access goes through requireBinding, so this is used only from view lifecycle callbacks.
     */
    private val binding get() = bindingWrapper.requireBinding()

    /**
     * The duration is read again from the integer resource on every access and widened to Long for
     * animateAppearance.
     */
    private val animationDuration
        get() = resources
            .getInteger(R.integer.remote_check_animation_duration_normal).toLong()

    override fun createPresenter(): RemoteCheckProgress.Presenter {
        return getProgressComponent().remoteCheckProgressPresenter()
    }

    /**
     * This closes the current analytics session with HIDE, if onShowActivities ever set one.
     */
    override fun onCleared() {
        super.onCleared()

        logAnalytics?.invoke(AnalyticsScreenOperation.HIDE)
    }

    override fun onResume() {
        super.onResume()

        // Full screen with the status bar is applied again on every resume, not only the first
        // time.
        enterFullScreenShowStatusBar(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            setupToolbar(toolbar)

            // FormatUtils is brought into scope for setTextWithLink. A tap on the link asks the
            // presenter, which can answer through onSkippedActivitiesLearnMore with the URL to
            // open.
            with(FormatUtils) {
                txtSkippedActivitiesLearnMore.setTextWithLink(
                    textResId = R.string.remote_check_progress_skipped_activities_learn_more,
                    linkColorResId = R.color.link_white
                ) {
                    presenter.learnMoreSkippedActivities()
                }
            }

            btnContinue.setOnClickListener {
                presenter.processContinue()
            }
        }
    }

    /**
     * The toolbar's navigation icon and the system back press both lead to the same
     * exitRemoteCheck path.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        setToolbarTopMarginInWindow(toolbar)

        val navigation = requireActivity().getNavigation<RemoteCheckProgressNavigation>()
        with(navigation) { onProgressSetupToolbarNavigation(toolbar) }

        toolbar.setNavigationOnClickListener {
            exitRemoteCheck()
        }

        onBackPressedHandler = {
            exitRemoteCheck()
        }

        setupDemoModeMenuItem(toolbar)
    }

    /**
     * The adapter is set before the empty check, so an empty list still clears the recycler and
     * then returns. The activity picked is the first CURRENT one, or else the last item. For
     * example, statuses [COMPLETED, CURRENT, PENDING] pick the second item, and [COMPLETED,
     * COMPLETED] pick the last.
     */
    override fun onShowActivities(activities: List<ActivityItem>) {
        binding.recycler.adapter = ActivitiesAdapter(activities)

        val currentActivity = activities
            .firstOrNull { it.status == ActivityStatus.CURRENT }
            ?: activities.lastOrNull()
            ?: return
        val currentActivityType = currentActivity.type

        val activityTypeRes = ActivityTypeRes.from(currentActivityType)
        binding.imgBackground.setImageResource(activityTypeRes.listBackgroundResId)

        binding.layoutContent.animateAppearance(animationDuration = animationDuration)

        val analyticsActivityType = currentActivityType.toAnalyticsActivityType()

        // The previous logger gets HIDE before it is replaced, so each SHOW it sent is closed.
        logAnalytics?.invoke(AnalyticsScreenOperation.HIDE)

        // COMPLETED can only be chosen when no item is CURRENT and the last one is done. In that
        // case the progress summary is logged. Otherwise the activity list is logged with the type
        // captured at this call.
        logAnalytics = if (currentActivity.status == ActivityStatus.COMPLETED) {
            { getRemoteCheckAnalyticsLogger().logYourProgress(it) }
        } else {
            {
                getRemoteCheckAnalyticsLogger().logActivityList(analyticsActivityType, it)
            }
        }

        logAnalytics?.invoke(AnalyticsScreenOperation.SHOW)
    }

    /**
     * The spinner stops and the completion text and button appear. Their wording depends on
     * whether payment comes next.
     */
    override fun onShowCompleted(paymentRequired: Boolean) {
        binding.apply {
            viewProgress.apply {
                visibility = View.GONE
                stopAnimation()
            }

            txtCompleted.visibility = View.VISIBLE

            btnContinue.apply {
                visibility = View.VISIBLE
                if (paymentRequired) {
                    // The payment text comes from HTML, and trim drops the whitespace around the
                    // spanned result.
                    txtCompleted.text = CompatUtils
                        .makeSpannedFromHtml(getString(R.string.remote_check_progress_completed_payment_required))
                        .trim()
                    setText(R.string.remote_check_progress_continue)
                } else {
                    txtCompleted.setText(R.string.remote_check_progress_completed)
                    setText(R.string.remote_check_progress_ok)
                }
            }
        }
    }

    /**
     * This is the reverse of onShowCompleted: it shows only the animated spinner while the payment
     * status loads.
     */
    override fun onPaymentStatusLoading() {
        binding.apply {
            viewProgress.apply {
                visibility = View.VISIBLE
                startAnimation()
            }
            txtCompleted.visibility = View.GONE
            btnContinue.visibility = View.GONE
        }
    }

    override fun onSkippedActivitiesLearnMore(url: String) {
        startSafeUriIntent(url)
    }

    /**
     * An empty list hides both the container and the learn-more link and returns early. Otherwise
     * each is made visible again.
     */
    override fun onShowSkippedActivities(activities: List<ActivityItem>) {
        val isEmpty = activities.isEmpty()
        binding.containerSkippedActivities.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.txtSkippedActivitiesLearnMore.visibility = if (isEmpty) View.GONE else View.VISIBLE

        if (isEmpty) return

        val skippedActivitiesCells = activities.mapNotNull {
            // The when is exhaustive over ActivityType, so a new enum value will not compile until
            // it gets a branch here. The questionnaires and photos map to null and are dropped.
            when (it.type) {
                ActivityType.AUDIOGRAM -> R.string.remote_check_asha_requiring_audiogram
                ActivityType.SPEECH_IN_NOISE -> R.string.remote_check_asha_requiring_speech_in_noise
                ActivityType.IMPLANT_CHECK -> R.string.remote_check_asha_requiring_implant_check

                ActivityType.QUESTIONNAIRE_1,
                ActivityType.QUESTIONNAIRE_2,
                ActivityType.PHOTOS -> null
            }
        }

        // For example, [AUDIOGRAM, PHOTOS, IMPLANT_CHECK] becomes two lines, "- " plus the
        // audiogram text, then "- " plus the implant check text.
        val skippedActivitiesCellsText = skippedActivitiesCells.joinToString(separator = "\n- ", prefix = "- ") {
            getText(it)
        }

        binding.txtSkippedActivitiesItems.text = skippedActivitiesCellsText
    }

    /**
     * The enabled flag switches the button's visibility, not its enabled state.
     */
    override fun onSetContinueEnabled(enabled: Boolean) {
        binding.btnContinue.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * A running spinner is stopped first, so no error is shown over a loading state. Error types
     * not matched below are ignored.
     */
    override fun showError(e: RemoteCheckProgress.Error) {
        if (binding.viewProgress.visibility == View.VISIBLE) {
            binding.viewProgress.apply {
                visibility = View.GONE
                stopAnimation()
            }
        }
        when (e) {
            RemoteCheckProgress.Error.UnexpectedError -> {
                with(requireActivity().getNavigation<DiagnosticsContainerNavigation>()) {
                    showDiagnosticsDialogInContainer("Remote Check Activity List")
                }
            }

            // The dialog carries DIALOG_ID_NETWORK_ERROR, and its result returns through the
            // second handler in dialogEventsHandlers.
            RemoteCheckProgress.Error.NetworkError -> with(dialogNotifier) {
                showPaymentNetworkError(DIALOG_ID_NETWORK_ERROR)
            }

            is RemoteCheckProgress.Error.ProcessorNotConnectedError -> dialogNotifier.showProcessorNotConnectedError(this)

            else -> Unit
        }
    }

    /**
     * The presenter calls this when the processor connects, and it closes the notifier's
     * disconnected-locus dialog.
     */
    override fun onProcessorConnected() {
        dialogNotifier.dismissDisconnectedLocusDialog(this)
    }

    /**
     * The qualified super picks DialogEventsInterceptor's version of this callback over any other
     * supertype's.
     */
    override fun onPrimaryButtonPressed(
        requester: DialogFragment,
        id: Int
    ) {
        super<DialogEventsInterceptor>.onPrimaryButtonPressed(requester, id)
    }

    /**
     * As with the primary button, the interceptor's version is picked explicitly.
     */
    override fun onSecondaryButtonPressed(
        requester: DialogFragment,
        id: Int
    ) {
        super<DialogEventsInterceptor>.onSecondaryButtonPressed(requester, id)
    }

    /**
     * Like the methods below, this looks up the navigation from the host activity at call time and
     * passes the presenter's arguments along unchanged.
     */
    override fun onAcknowledgeAllActivitiesCompleted() {
        val navigation = requireActivity().getNavigation<RemoteCheckProgressNavigation>()
        with(navigation) { onAllActivitiesCompleted() }
    }

    override fun onShowActivityIntro(
        index: Int,
        type: ActivityType,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        val navigation = requireActivity().getNavigation<RemoteCheckProgressNavigation>()
        with(navigation) { onProgressContinue(index, type, info, loci, testedLocus) }
    }

    /**
     * The digit triplet variants take an extra locale. The intro variants also pass the activity
     * index, which the resume variants leave out.
     */
    override fun onShowDigitTripletTestIntro(
        index: Int,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    ) {
        val navigation = requireActivity().getNavigation<RemoteCheckProgressNavigation>()
        with(navigation) { onProgressContinueDigitTripletTest(index, info, loci, testedLocus, locale) }
    }

    override fun onResumeActivity(
        type: ActivityType,
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus
    ) {
        val navigation = requireActivity().getNavigation<RemoteCheckProgressNavigation>()
        with(navigation) { onProgressResume(type, info, loci, testedLocus) }
    }

    override fun onResumeDigitTripletTest(
        info: ActivityInfo,
        loci: List<Locus>,
        testedLocus: Locus,
        locale: Locale
    ) {
        val navigation = requireActivity().getNavigation<RemoteCheckProgressNavigation>()
        with(navigation) { onProgressResumeDigitTripletTest(info, loci, testedLocus, locale) }
    }

    /**
     * The check identifier goes to a screen that waits for connectivity and does not leave the
     * remote check.
     */
    override fun onWaitForInternet(checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>) {
        val navigation = requireActivity().getNavigation<RemoteCheckProgressNavigation>()
        with(navigation) { onProgressWaitForInternetConnection(checkId) }
    }

    override fun onContinueToPayment() {
        val navigation = requireActivity().getNavigation<RemoteCheckPaymentsNavigation>()
        with(navigation) { onShowPaymentDetails() }
    }

    /**
     * Navigation runs first, then ABORTED goes to the current logger. If onShowActivities never
     * set one, nothing is logged.
     */
    private fun exitRemoteCheck() {
        val navigation = requireActivity().getNavigation<RemoteCheckExitNavigation>()
        with(navigation) { onExitRemoteCheck() }

        logAnalytics?.invoke(AnalyticsScreenOperation.ABORTED)
    }
}
