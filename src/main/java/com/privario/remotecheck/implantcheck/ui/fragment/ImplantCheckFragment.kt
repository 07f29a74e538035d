/*
 * Shows the running implant check: a title and description chosen by laterality, plus a progress
 * bar, all driven by callbacks from the ImplantCheck presenter. The presenter is configured from
 * the constructor arguments when the base class asks for it. Completion is forwarded to the host
 * activity's ImplantCheckNavigation, unexpected errors go to the supplied listener, and overlay
 * hiding goes to the overlay notifier. Analytics logs SHOW when a fresh view is created and HIDE
 * when the fragment is cleared.
 */
package com.privario.remotecheck.implantcheck.ui.fragment

import android.os.Bundle
import android.view.View
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.implantcheck.R
import com.privario.remotecheck.implantcheck.databinding.FragmentImplantCheckBinding
import com.privario.remotecheck.implantcheck.di.getComponent
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.remotecheck.implantcheck.navigation.ImplantCheckNavigation
import com.privario.remotecheck.implantcheck.screen.ImplantCheck
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow

/**
 * Fragment responsible for handling the presentation of Implant Check.
 */
class ImplantCheckFragment(
    testedCheckId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
    private val testedImplantType: BiPair.Nullable<TestedImplantType>,
    private val isFinalActivity: Boolean,
    private val onUnexpectedErrorListener: () -> Unit,
    private val overlayNotifier: (isVisible: Boolean) -> Unit
) : BaseMvpFragment<ImplantCheck.View, ImplantCheck.Presenter>(), ImplantCheck.View {

    /**
     * The constructor accepts an identifier with an `out` projection; the unchecked cast stores it
     * as the invariant type handed to the presenter, and is not verified at runtime because
     * generics are erased.
     */
    private val testedCheckId = @Suppress("UNCHECKED_CAST")
        (testedCheckId as CDMRootIdentifier<CDMRecipientCheckRequest>)
    override val bindingWrapper = ViewBindingWrapper(FragmentImplantCheckBinding::inflate)
    /**
     * A getter rather than a stored value, so resources are read on every access and the fragment
     * must be attached when progress changes.
     */
    private val animationDuration: Long
        get() = resources.getInteger(R.integer.remote_check_animation_duration_normal).toLong()
    private val binding: FragmentImplantCheckBinding
        get() = bindingWrapper.requireBinding()

    /**
     * The presenter's check id, implant type and final-activity flag are assigned before it is
     * returned to the base class, so they are set before any view callbacks arrive.
     */
    override fun createPresenter(): ImplantCheck.Presenter =
        getComponent().implantCheckPresenter().apply {
            checkId = testedCheckId
            implantType = testedImplantType
            isFinalActivity = this@ImplantCheckFragment.isFinalActivity
        }

    override fun onCheckCompleted() {
        // `with` brings the navigation interface's Fragment extension into scope so it can be
        // invoked with this fragment as the receiver.
        with(requireActivity().getNavigation<ImplantCheckNavigation>()) {
            this@ImplantCheckFragment.onImplantCheckCompleted()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the SHOW logged in onFreshViewCreated.
        getRemoteCheckAnalyticsLogger().logImplantCheckProgress(AnalyticsScreenOperation.HIDE)
    }

    override fun onFreshViewCreated() {
        super.onFreshViewCreated()
        getRemoteCheckAnalyticsLogger().logImplantCheckProgress(AnalyticsScreenOperation.SHOW)
    }

    override fun onHideOverlay() {
        // Only ever passes false; nothing in this fragment asks the notifier to show the overlay.
        overlayNotifier(false)
    }

    override fun onLateralityChanged(isBilateral: Boolean) {
        if (isBilateral) {
            binding.txtTitle.setText(R.string.remote_check_implant_check_checking_title_bilateral)
            binding.txtDescription.setText(R.string.remote_check_implant_check_checking_content_bilateral)
        } else {
            binding.txtTitle.setText(R.string.remote_check_implant_check_checking_title_unilateral)
            binding.txtDescription.setText(R.string.remote_check_implant_check_checking_content_unilateral)
        }
    }

    override fun onProgressChanged(progress: Float) {
        // A progress of exactly 0f moves the bar instantly (duration 0), so a reset does not
        // animate backwards; any other value, e.g. 0.5f, animates over the resource duration.
        val animDuration = when (progress) {
            0f -> 0L
            else -> animationDuration
        }
        binding.progressbar.setProgress(progress, 0f, animDuration)
    }

    override fun onUnexpectedError() {
        onUnexpectedErrorListener.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.progressbar.setStyle(R.style.ProgressBarUnilateral_Thick)

        binding.toolbar.apply {
            setToolbarTopMarginInWindow(this)
            this@ImplantCheckFragment.setupDemoModeMenuItem(this)
            // Clearing the navigation icon leaves the toolbar with no back affordance during the
            // check.
            navigationIcon = null
        }
    }
}
