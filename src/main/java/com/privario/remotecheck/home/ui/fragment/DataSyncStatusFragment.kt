/*
 * Runs the screen where the user turns on data sync, showing an idle prompt, a progress spinner or
 * a no-network notice as the presenter reports state. The Enable and Learn more buttons call the
 * presenter, which answers through the View callbacks here. Finishing and leaving the screen go
 * through the activity's RemoteCheckHomeNavigation. Errors open a dialog through dialogNotifier,
 * and its result comes back through dialogEventsHandlers, which either retries or resets the
 * screen. The spinner animation starts only in the in-progress state, and every path that hides
 * the spinner, plus onStop, stops it.
 */
package com.privario.remotecheck.home.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.OtherDialogEventsHandler
import com.privario.remotecheck.core.utils.RemoteCheckHomeDialogNotifier
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.home.databinding.FragmentDataSyncStatusBinding
import com.privario.remotecheck.home.di.getHomeComponent
import com.privario.remotecheck.home.navigation.RemoteCheckHomeNavigation
import com.privario.remotecheck.home.screen.DataSyncStatus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.startSafeUriIntent
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow
import com.privario.sabretooth.util.setSelectedMargin

class DataSyncStatusFragment : BaseMvpFragment<DataSyncStatus.View, DataSyncStatus.Presenter>(),
    DataSyncStatus.View, DialogEventsInterceptor {

    private val dialogNotifier = RemoteCheckHomeDialogNotifier()

    // Error dialog result: retry enabling data sync, or return to the initial state
    override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(
        OtherDialogEventsHandler { _, enable ->
            dialogNotifier.dismissAll(this)
            // Open dialogs are dismissed first. True asks the presenter to enable again, and false
            // restores the prompt with its Enable button.
            if (enable) {
                presenter.processEnableDataSync()
            } else {
                onSetDataSyncEnableRequested(false)
            }
            true
        }
    )

    override val bindingWrapper: ViewBindingWrapper<FragmentDataSyncStatusBinding> =
        ViewBindingWrapper(FragmentDataSyncStatusBinding::inflate)

    private val binding: FragmentDataSyncStatusBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Only the progress views and the notice change here, so the status texts and buttons keep
     * whatever visibility they had before.
     */
    override fun onNetworkNotAvailable() {
        binding.txtNoInternet.visibility = View.VISIBLE
        binding.txtProgress.visibility = View.GONE
        binding.txtProgressSmall.visibility = View.GONE
        binding.progressEnable.stopAnimation()
        binding.progressEnable.visibility = View.GONE
    }

    /**
     * Unlike onSetDataSyncEnableRequested(true), this also starts the animation, and it leaves the
     * prompt views as they are.
     */
    override fun onSetDataSyncEnableInProgress() {
        binding.txtProgress.visibility = View.VISIBLE
        binding.txtProgressSmall.visibility = View.VISIBLE
        binding.progressEnable.visibility = View.VISIBLE
        binding.progressEnable.startAnimation()
        binding.txtNoInternet.visibility = View.GONE
    }

    /**
     * For example, true hides status, message, Learn more and Enable, then shows the spinner and
     * both progress texts without starting the animation. False does the reverse and stops the
     * animation. Both cases hide the no-network notice.
     */
    override fun onSetDataSyncEnableRequested(requested: Boolean) {
        binding.layoutContent.visibility = View.VISIBLE
        binding.txtStatus.visibility = if (requested) View.GONE else View.VISIBLE
        binding.txtMessage.visibility = if (requested) View.GONE else View.VISIBLE
        binding.btnLearnMore.visibility = if (requested) View.GONE else View.VISIBLE
        binding.btnEnable.visibility = if (requested) View.GONE else View.VISIBLE

        binding.progressEnable.visibility = if (requested) View.VISIBLE else View.GONE
        binding.txtProgress.visibility = if (requested) View.VISIBLE else View.GONE
        binding.txtProgressSmall.visibility = if (requested) View.VISIBLE else View.GONE
        if (!requested) {
            binding.progressEnable.stopAnimation()
        }
        binding.txtNoInternet.visibility = View.GONE
    }

    override fun onDataSyncEnabledComplete() {
        // Hands off to navigation once enabling succeeds, so the screen does not reset its own
        // views here.
        with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) { onDataSyncEnabled() }
    }

    override fun showError(e: DataSyncStatus.Error) {
        // The error value is not read, so every error shows the same data-sync error dialog.
        dialogNotifier.showDataSyncErrorDialog(this)
    }

    override fun createPresenter(): DataSyncStatus.Presenter = getHomeComponent().dataSyncStatusPresenter()

    override fun onStop() {
        // The animation is stopped before the superclass stop so it does not keep running while
        // the fragment is not visible.
        binding.progressEnable.stopAnimation()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            toolbar.setupToolbar()
            // The callback's margin is applied as the bottom margin of the three bottom texts,
            // whichever of them is showing.
            setViewTopMarginInWindow(scroll) { margin ->
                txtStatus.setSelectedMargin(bottom = margin)
                txtProgressSmall.setSelectedMargin(bottom = margin)
                txtNoInternet.setSelectedMargin(bottom = margin)
            }
            with(FormatUtils) {
                btnLearnMore.showAsLink()
            }
            btnLearnMore.setOnClickListener {
                presenter.processLearnMore()
            }
            btnEnable.setOnClickListener {
                presenter.processEnableDataSync()
            }
            // The background image is flipped in right-to-left layouts.
            imgBackground.setMirrorWhenInRtlLayout(true)
        }
    }

    override fun onLearnMore(url: String) {
        startSafeUriIntent(url)
    }

    private fun Toolbar.setupToolbar() {
        setToolbarTopMarginInWindow(this)
        // The navigation receiver gets this fragment and its toolbar to set up the toolbar
        // navigation.
        with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) {
            this@DataSyncStatusFragment.onHomeSetupToolbarNavigation(this@setupToolbar)
        }
        // The toolbar navigation button and the back handler both go to onExit, so the two exits
        // behave the same.
        setNavigationOnClickListener {
            onExit()
        }
        onBackPressedHandler = {
            onExit()
        }
        setupDemoModeMenuItem(this)
    }

    /**
     * Leaving is handed to the activity's navigation, and this fragment changes no view state
     * first.
     */
    private fun onExit() {
        with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) {
            this@DataSyncStatusFragment.onHomeExit()
        }
    }

    companion object {
        fun newInstance() = DataSyncStatusFragment()
    }
}
