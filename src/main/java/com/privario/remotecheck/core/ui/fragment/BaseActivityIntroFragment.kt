/*
 * Drives an intro screen shown before a check activity, filling a shared intro layout from
 * abstract properties that subclasses supply and from values read lazily out of the fragment
 * arguments. A tap on the start button reaches the subclass through onStartClicked. The toolbar's
 * navigation button, the back press and the default dialog handler all lead to onExitIntro, which
 * asks the host activity to leave the check and logs ABORTED. Analytics logs SHOW when a fresh
 * view is created and HIDE in onCleared. Subclasses may disable the footer button while work runs;
 * onStart, issue dialogs and the diagnostics path turn it back on.
 */
package com.privario.remotecheck.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnAttach
import androidx.core.view.isVisible
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.FragmentRemoteCheckIntroBinding
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.CancellableAudiometryIssueDialogHandler
import com.privario.remotecheck.core.utils.DefaultDialogTypeEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.RemoteCheckAudioTestDialogNotifier
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getIndex
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow

abstract class BaseActivityIntroFragment<V : Screen.View<*>, P : Screen.Presenter<V>> : BaseMvpFragment<V, P>(),
    DialogEventsInterceptor {

    /**
     * These argument values are read on first access, so the arguments must be set before then;
     * requireArguments throws if the fragment has none.
     */
    protected val info: ActivityInfo by lazy {
        requireArguments().getActivityInfo()
    }

    protected val loci: List<Locus> by lazy {
        requireArguments().getLoci()
    }

    protected val testedLocus: Locus by lazy {
        requireArguments().getTestedLocus()
    }

    protected val index: Int by lazy {
        requireArguments().getIndex()
    }

    /**
     * Each fragment instance owns its own notifier, and every dialog and overlay shown by this
     * class goes through it.
     */
    protected val dialogNotifier = RemoteCheckAudioTestDialogNotifier()

    /**
     * Built lazily because both handlers take this fragment as a parameter; the default handler's
     * callback leaves the check the same way the toolbar does.
     */
    override val dialogEventsHandlers: Array<DialogEventsHandler> by lazy {
        arrayOf(
            CancellableAudiometryIssueDialogHandler(this),
            DefaultDialogTypeEventsHandler(this, { onExitIntro() })
        )
    }

    override val bindingWrapper = ViewBindingWrapper(FragmentRemoteCheckIntroBinding::inflate)

    private val binding: FragmentRemoteCheckIntroBinding get() = bindingWrapper.requireBinding()

    protected val isFooterButtonEnabled: Boolean get() = binding.viewIntro.isFooterButtonEnabled

    /* Analytics related properties */
    protected abstract val analyticsActivityType: AnalyticsActivityType

    /**
     * Open so a subclass can override it; by default it is derived from the loci in the arguments,
     * and it feeds both the analytics laterality and the visibility of the bilateral indicator.
     */
    protected open val isBilateral: Boolean get() = loci.isBilateral()

    /**
     * Every analytics event carries the index, the activity type and a laterality built from
     * isBilateral and testedLocus, so all of these must be readable when this is called.
     */
    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        getRemoteCheckAnalyticsLogger().logActivityIntro(
            index,
            analyticsActivityType,
            AnalyticsLaterality(isBilateral, testedLocus),
            operation
        )
    }

    protected open val buttonText: CharSequence get() = getText(R.string.remote_check_start_activity)

    protected abstract val introBackgroundResId: Int

    protected abstract val introTitleResId: Int

    protected abstract val contentText: CharSequence

    protected abstract fun onStartClicked()

    /**
     * HIDE is logged before the superclass clears its state.
     */
    override fun onCleared() {
        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
        super.onCleared()
    }

    /**
     * SHOW is logged from onFreshViewCreated rather than onViewCreated.
     */
    override fun onFreshViewCreated() {
        super.onFreshViewCreated()

        logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
    }

    override fun onResume() {
        super.onResume()

        enterFullScreenShowStatusBar(true)
    }

    /**
     * The footer is re-enabled each time the fragment starts, so a button left disabled while the
     * user was away is usable again on return.
     */
    override fun onStart() {
        super.onStart()

        setFooterButtonEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            setToolbarTopMarginInWindow(toolbar)

            setupDemoModeMenuItem(toolbar)

            viewBilateralIndicator.isVisible = isBilateral

            imgBackground.setImageResource(introBackgroundResId)

            viewIntro.run {
                // The window margin can only be applied once the scrolling view is attached.
                scrollingView.doOnAttach { scrollView ->
                    setViewTopMarginInWindow(scrollView)
                    // The indicator is bound to the intro view only after the scrolling view's top
                    // margin has been set.
                    viewBilateralIndicator.bindTo(viewIntro)
                }

                content = contentText

                footerButtonText = buttonText

                setActivityData(index, introTitleResId)
                // The qualified this is needed because, inside viewIntro.run, the bare name
                // onStartClicked refers to the intro view's own callback property.
                onStartClicked = { this@BaseActivityIntroFragment.onStartClicked() }
            }

            toolbar.setNavigationOnClickListener {
                onExitIntro()
            }

            // A back press takes the same exit path as the toolbar, so it also logs ABORTED.
            onBackPressedHandler = { onExitIntro() }
        }
    }

    /**
     * Enable/disable the footer button.
     */
    protected fun setFooterButtonEnabled(value: Boolean) {
        binding.viewIntro.isFooterButtonEnabled = value
    }

    /**
     * The footer is re-enabled after the cancellable issue dialog is shown, so the user can start
     * again.
     */
    protected fun showAudiometryIssue(issue: AudiometrySessionIssue, isBilateral: Boolean) {
        dialogNotifier.showCancellableAudiometryIssue(this, issue, isBilateral)
        setFooterButtonEnabled(true)
    }

    protected fun showProgressOverlay(isLoading: Boolean) {
        if (isLoading) {
            dialogNotifier.showOverlay(this, true)
        } else {
            dialogNotifier.dismissOverlay(this)
        }
    }

    /**
     * Every open dialog is dismissed first; the diagnostics label is the activity type's
     * description followed by " Intro".
     */
    protected fun showSendDiagnostics() {
        dialogNotifier.dismissAll(this)
        setFooterButtonEnabled(true)
        with(requireActivity().getNavigation<DiagnosticsContainerNavigation>()) {
            showDiagnosticsDialogInContainer("${analyticsActivityType.description} Intro")
        }
    }

    /**
     * The host activity must implement RemoteCheckExitNavigation; the ABORTED event is logged
     * after the exit is requested.
     */
    private fun onExitIntro() {
        with(requireActivity().getNavigation<RemoteCheckExitNavigation>()) { onExitRemoteCheck() }

        logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
    }
}
