package com.privario.remotecheck.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.screen.AudiometryContainer
import com.privario.remotecheck.core.utils.DefaultDialogTypeEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.RemoteCheckAudioTestDialogNotifier
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.showOverlay
import com.privario.remotecare.core.R
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.createContainer

/**
 * Provide a common base class to all fragments that host audiometry experiences.
 * This fragment takes responsibility for showing audiometry issue dialogs.
 * Subclasses are responsible for supplying a BaseAudiometryContainerFragmentFactory.
 */
abstract class AudiometryContainerFragment :
    BaseMvpFragment<AudiometryContainer.View, AudiometryContainer.Presenter>(),
    AudiometryContainer.View,
    DialogEventsInterceptor, View.OnClickListener {
    protected lateinit var fragmentFactory: BaseAudiometryContainerFragmentFactory

    /**
     * Notifier to handle the showing and hiding of dialogs for remote check
     */
    protected val dialogNotifier = RemoteCheckAudioTestDialogNotifier()

    /**
     * The default handler calls onExitConfirmed when the exit dialog is confirmed.
     */
    override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(
        DefaultDialogTypeEventsHandler(this, { onExitConfirmed() })
    )

    protected val defaultOverlayNotifier: (Boolean) -> Unit = { isShown ->
        dialogNotifier.showOverlay(isShown, this)
    }

    protected val defaultOnUnexpectedErrorListener: () -> Unit = {
        onShowSendDiagnostics()
    }
    /**
     * The factory must be set before super.onCreate, because fragments restored from saved state
     * are re-created during that call through the parent manager's factory; fragmentFactory must
     * already be assigned by the subclass or this throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        parentFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
    }

    /**
     * Any click requests to exit the activity.
     */
    override fun onClick(v: View?) {
        presenter.processExitRequested()
    }

    override fun onNoAudiometryIssues() {
        dialogNotifier.dismissAudiometryIssue(this)
    }

    /**
     * We should be notified whenever the user presses the primary button on any of the
     * framework dialogs.
     */
    override fun onPrimaryButtonPressed(fragment: DialogFragment, @IdRes dialogId: Int) {
        // Delegates explicitly to the interceptor's default, which routes the event through
        // dialogEventsHandlers.
        super<DialogEventsInterceptor>.onPrimaryButtonPressed(fragment, dialogId)
    }

    /**
     * We should be notified whenever the user presses the secondary button on any of the
     * framework dialogs.
     */
    override fun onSecondaryButtonPressed(fragment: DialogFragment, @IdRes dialogId: Int) {
        super<DialogEventsInterceptor>.onSecondaryButtonPressed(fragment, dialogId)
    }

    override fun onShowAudiometryIssue(
        issue: AudiometrySessionIssue,
        testLoci: List<Locus>
    ) {
        // Bilateral is derived from the tested loci, so the dialog text covers both sides only
        // when more than one locus applies.
        dialogNotifier.showAudiometryIssue(this, issue, testLoci.isBilateral(), testLoci)
    }

    override fun onShowExitActivityConfirmation() {
        dialogNotifier.showExitDialog(this)
    }

    override fun onShowSendDiagnostics() {
        // Open dialogs are dismissed before the diagnostics screen is added on top of the current
        // child fragment.
        dialogNotifier.dismissAll(this)
        // State loss is allowed because this can run from an error callback after the state has
        // been saved.
        childFragmentManager.beginTransaction()
            .add(
                R.id.container_fragment,
                DiagnosticsContainerFragment.newInstance(analyticsActivityType.description)
            )
            .commitAllowingStateLoss()
    }

    override fun showError(e: AudiometryContainer.Error) {
        super<AudiometryContainer.View>.showError(e)
    }

    /**
     * The [AnalyticsActivityType] that is associated with this Audiometry session
     */
    protected abstract val analyticsActivityType: AnalyticsActivityType

    /**
     * Called when the user has confirmed that they want to exit the activity.
     */
    protected abstract fun onExitConfirmed()

    protected open val loci: List<Locus>
        get() = requireArguments().getLoci()

    protected val testedLocus: Locus
        get() = requireArguments().getTestedLocus()


    private fun onBackButtonPressed() {
        presenter.processExitRequested()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout = createContainer()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses go through the presenter so exit confirmation is shown instead of leaving
        // directly.
        onBackPressedHandler = { onBackButtonPressed() }

        // The initial fragment is added only on first creation; after recreation the child manager
        // restores it, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.container_fragment, fragmentFactory.createInitialFragment())
                .commitNow()
        }
    }
}
