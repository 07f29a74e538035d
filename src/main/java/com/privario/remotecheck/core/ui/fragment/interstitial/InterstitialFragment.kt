/*
 * Provides the shared screen for interstitial steps: one inflated layout whose title, body, locus
 * highlight and footer button are filled from properties that subclasses override. onViewCreated
 * applies those values, wires the button to onActionClicked and routes back presses to an exit
 * confirmation dialog. Confirming the exit reaches onExitConfirmed through the dialog handlers.
 * Analytics logs SHOW when a fresh view is created and HIDE when the screen is cleared, both
 * tagged with the subclass's type and laterality. The helpers for issue dialogs and diagnostics
 * re-enable the footer button before showing their UI.
 */
package com.privario.remotecheck.core.ui.fragment.interstitial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.privario.remotecare.core.databinding.FragmentProgressInterstitialBinding
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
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
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.navigation
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow

abstract class InterstitialFragment<V : Screen.View<*>, P : Screen.Presenter<V>> :
    BaseMvpFragment<V, P>(),
    DialogEventsInterceptor {

    override val bindingWrapper =
        ViewBindingWrapper { inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean ->
            FragmentProgressInterstitialBinding.inflate(inflater, parent, attachToParent)
        }
    private val binding: FragmentProgressInterstitialBinding
        get() = bindingWrapper.requireBinding()

    /**
     * One notifier per fragment instance. The progress overlay, the exit, issue and error dialogs,
     * and dismissAll all go through it.
     */
    protected val dialogNotifier = RemoteCheckAudioTestDialogNotifier()

    protected open val titleText: CharSequence? = null
    protected open val contentText: CharSequence? = null
    /**
     * The setter writes straight to the highlight view, so it may only be assigned while the
     * binding exists. onViewCreated also copies the current value across when the view is built.
     */
    protected open var locus: Locus? = null
        set(value) {
            field = value
            binding.viewLocusHighlight.highlightLocus = value
        }
    /**
     * Controls only the highlight view's visibility, and the default of false hides it.
     */
    protected open val hasLoci: Boolean = false

    protected abstract val analyticsType: AnalyticsInterstitialType

    protected abstract val laterality: AnalyticsLaterality

    protected abstract val backgroundResId: Int

    protected abstract val buttonText: CharSequence

    protected abstract fun onActionClicked()

    /**
     * Backed by the button's enabled flag rather than a field, so the value always reflects the
     * view itself.
     */
    protected var isFooterButtonEnabled: Boolean
        get() = binding.btnAction.isEnabled
        set(value) {
            binding.btnAction.isEnabled = value
        }

    override fun onStart() {
        super.onStart()
        // Each start re-enables the button, which undoes any disable made before the fragment was
        // stopped.
        isFooterButtonEnabled = true
    }

    override fun onResume() {
        super.onResume()
        enterFullScreenShowStatusBar(true)
    }

    /**
     * Built on first use. The default-type handler forwards a confirmed exit to onExitConfirmed,
     * which subclasses may override.
     */
    override val dialogEventsHandlers: Array<DialogEventsHandler> by lazy {
        arrayOf(
            CancellableAudiometryIssueDialogHandler(this),
            DefaultDialogTypeEventsHandler(
                this,
                onExitConfirmed = { onExitConfirmed() }
            )
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundResource(backgroundResId)

        with(binding) {
            // Title and content are shown only when non-null. The subclass getters are evaluated
            // here, after the view exists.
            viewLocusHighlight.isVisible = hasLoci
            viewLocusHighlight.highlightLocus = locus
            txtTitle.isVisible = hasTitle
            txtTitle.text = titleText
            txtContent.isVisible = hasContent
            txtContent.text = contentText
            btnAction.text = buttonText
            btnAction.setOnClickListener { onActionClicked() }
            setToolbarTopMarginInWindow(toolbar)
            this@InterstitialFragment.setupDemoModeMenuItem(toolbar)
            toolbar.navigationIcon = null
        }

        // Back opens the exit dialog instead of leaving, and the actual exit happens later through
        // onExitConfirmed.
        onBackPressedHandler = {
            dialogNotifier.showExitDialog(this)
        }
    }

    override fun onFreshViewCreated() {
        super.onFreshViewCreated()
        logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
    }

    override fun onCleared() {
        super.onCleared()
        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    protected open fun onExitConfirmed() {
        // The activity's navigation must implement RemoteCheckExitNavigation, or the cast throws a
        // ClassCastException.
        with(requireActivity().navigation as RemoteCheckExitNavigation) { onExitRemoteCheck() }
    }

    protected fun showAudiometryIssue(issue: AudiometrySessionIssue, isBilateral: Boolean) {
        isFooterButtonEnabled = true
        dialogNotifier.showCancellableAudiometryIssue(this, issue, isBilateral)
    }

    protected fun showSendDiagnostics() {
        isFooterButtonEnabled = true
        // Any open dialogs are closed before the diagnostics dialog is shown. The label names this
        // interstitial by its analytics description.
        dialogNotifier.dismissAll(this)
        with(requireActivity().navigation as DiagnosticsContainerNavigation) {
            showDiagnosticsDialogInContainer("Interstitial (${analyticsType.description})")
        }
    }

    protected fun showSecurityTokenUpgradeError() {
        with(dialogNotifier) { showSecurityTokenUpgradeError(0u) }
    }

    protected fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        getRemoteCheckAnalyticsLogger().logInterstitial(
            laterality = laterality,
            type = analyticsType,
            operation = operation
        )
    }

    private val hasTitle: Boolean
        get() = titleText != null

    private val hasContent: Boolean
        get() = contentText != null
}
