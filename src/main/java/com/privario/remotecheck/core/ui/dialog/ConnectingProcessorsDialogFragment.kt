/*
 * Shows a full-screen, non-cancelable dialog while the presenter connects and syncs processors for
 * the loci passed in the arguments. The status text and helper dialogs change as the presenter
 * calls back. Alongside the UI, it times each connection state for analytics. onStateChange logs
 * the close of the previous state's overlay with its duration in seconds, and onTimeout logs the
 * same with the timeout flag set. Both paths share currentState and stateChangeTime, and onPause
 * clears currentState so the state in progress before a pause is not reported.
 */
package com.privario.remotecheck.core.ui.dialog

import android.os.Bundle
import android.view.View
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.FragmentDialogConnectingProcessorsBinding
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.model.AnalyticsOverlayScreen
import com.privario.remotecheck.core.model.ProcessorConnectionState
import com.privario.remotecheck.core.navigation.ProcessorsConnectionNavigation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.screen.ConnectingProcessors
import com.privario.remotecheck.core.utils.DefaultDialogTypeEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.RemoteCheckAudioTestDialogNotifier
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.setFullscreen
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.navigation

class ConnectingProcessorsDialogFragment :
    BaseMvpDialogFragment<ConnectingProcessors.View, ConnectingProcessors.Presenter>(),
    ConnectingProcessors.View,
    DialogEventsInterceptor {

    companion object {
        fun newInstance(loci: List<Locus>): ConnectingProcessorsDialogFragment {
            return ConnectingProcessorsDialogFragment().apply {
                arguments = Bundle().putLoci(loci)
            }
        }
    }

    /**
     * Null means no state is being timed; stateChangeTime holds the wall-clock millis when
     * currentState was last set.
     */
    private var currentState: ProcessorConnectionState? = null
    private var stateChangeTime: Long = 0L

    private val dialogNotifier = RemoteCheckAudioTestDialogNotifier()

    /**
     * The handler is given an action that exits remote check through the activity's navigation,
     * which must implement RemoteCheckExitNavigation or the cast throws.
     */
    override val dialogEventsHandlers = arrayOf<DialogEventsHandler>(DefaultDialogTypeEventsHandler(this, {
        with(requireActivity().navigation as RemoteCheckExitNavigation) { onExitRemoteCheck() }
    }))

    private val loci: List<Locus>
        get() = requireArguments().getLoci()

    /**
     * DISCONNECTED is reported as the connecting overlay; every other state, such as SYNCING or
     * SYNCED, is reported as the syncing overlay.
     */
    private val ProcessorConnectionState.analyticsScreen: AnalyticsOverlayScreen
        get() {
            return if (this == ProcessorConnectionState.DISCONNECTED) {
                AnalyticsOverlayScreen.CONNECTING_TO_PROCESSOR
            } else {
                AnalyticsOverlayScreen.SYNCING_PROCESSOR
            }
        }

    override val bindingWrapper: ViewBindingWrapper<FragmentDialogConnectingProcessorsBinding> =
        ViewBindingWrapper(FragmentDialogConnectingProcessorsBinding::inflate)

    private val binding: FragmentDialogConnectingProcessorsBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Hands the presenter the loci from the arguments, so newInstance must have set them.
     */
    override fun createPresenter(): ConnectingProcessors.Presenter =
        getCoreComponent().provideConnectingProcessorPresenter().apply {
            loci = this@ConnectingProcessorsDialogFragment.loci
        }

    /**
     * Hides the unable-to-connect dialog for the opposite locus, then restarts timing under
     * DISCONNECTED.
     */
    override fun onConnecting(locus: Locus) {
        dialogNotifier.hideUnableConnectLocusDialog(this, locus.opposite)

        binding.txtStatus.setText(R.string.remote_check_connecting_processors_status_connecting)
        onStateChange(ProcessorConnectionState.DISCONNECTED)
    }

    override fun onConnectionTimeout(locus: Locus) {
        onTimeout(ProcessorConnectionState.DISCONNECTED)

        dialogNotifier.showUnableConnectLocusDialog(this, locus)
    }

    /**
     * Dropping the state means neither a later state change nor a timeout logs a close for the
     * state in progress before the pause.
     */
    override fun onPause() {
        currentState = null
        super.onPause()
    }

    override fun onProcessorsReady() {
        onStateChange(ProcessorConnectionState.SYNCED)
    }

    override fun onStart() {
        super.onStart()

        binding.progressConnection.startAnimation()
        dialogNotifier.dismissAudiometryIssue(this)
    }

    override fun onStop() {
        binding.progressConnection.stopAnimation()

        super.onStop()
    }

    override fun onSyncTimeout() {
        onTimeout(ProcessorConnectionState.SYNCING)

        dialogNotifier.showSyncTimeoutDialog(this, loci.isBilateral())
    }

    override fun onSyncing() {
        dialogNotifier.dismissAudiometryIssue(this)

        binding.txtStatus.setText(R.string.remote_check_connecting_processors_status_syncing)
        onStateChange(ProcessorConnectionState.SYNCING)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = false

        setFullscreen(view)
        setHasOptionsMenu(true)

        val iBinding: FragmentDialogConnectingProcessorsBinding = bindingWrapper.requireBinding()

        iBinding.toolbar.navigationIcon = null

        // The activity's navigation must implement ProcessorsConnectionNavigation; the toolbar
        // icon is cleared first so that only this navigation sets it.
        with(requireActivity().navigation as ProcessorsConnectionNavigation) {
            onProcessorsConnectionSetupToolbarNavigation(iBinding.toolbar)
        }
    }

    /**
     * Example: entering SYNCING at 1000 ms and SYNCED at 4500 ms logs the syncing overlay as
     * closed after 3.5 seconds, not as a timeout. Repeating the current state logs nothing but
     * still restarts the timer.
     */
    private fun onStateChange(newState: ProcessorConnectionState) {
        val updatedState = currentState

        if (updatedState != null && updatedState != newState) {
            getRemoteCheckAnalyticsLogger().logAnalyticsOverlayClose(
                updatedState.analyticsScreen,
                (System.currentTimeMillis() - stateChangeTime) / 1000f,
                false
            )
        }

        currentState = newState
        stateChangeTime = System.currentTimeMillis()
    }

    private fun onTimeout(state: ProcessorConnectionState) {
        // Only a timeout that matches the tracked state is logged; for example, onSyncTimeout
        // while still DISCONNECTED logs nothing. Clearing the state afterwards keeps the next
        // onStateChange from logging the same overlay again.
        if (currentState == state) {
            getRemoteCheckAnalyticsLogger().logAnalyticsOverlayClose(
                state.analyticsScreen,
                (System.currentTimeMillis() - stateChangeTime) / 1000f,
                true
            )
        }

        currentState = null
    }
}
