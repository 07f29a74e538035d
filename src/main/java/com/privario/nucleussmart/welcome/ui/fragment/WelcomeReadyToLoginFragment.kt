/*
 * Shows the last welcome screen, with Get Started and Try Demo buttons. Each button logs an
 * analytics event first. Get Started then hands off to the presenter, and Try Demo navigates
 * straight into demo mode. The presenter answers through the View callbacks: a missing network
 * opens a retry dialog, and success leads to the Atlas login navigation. Presenter actions are
 * cancelled whenever the fragment stops, and there is nothing to preload or release.
 */
package com.privario.nucleussmart.welcome.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.model.DemoMode
import com.privario.nucleussmart.welcome.R
import com.privario.nucleussmart.welcome.databinding.FragmentWelcomeReadyToLoginBinding
import com.privario.nucleussmart.welcome.screen.WelcomeReadyToLogin
import com.privario.nucleussmart.welcome.util.getComponent

/**
 * Welcome Fragment
 */
class WelcomeReadyToLoginFragment :
    WelcomeBaseFragment<WelcomeReadyToLogin.View, WelcomeReadyToLogin.Presenter>(),
    WelcomeReadyToLogin.View {

    companion object {

        fun newInstance() = WelcomeReadyToLoginFragment()
    }

    override var elementsAlpha: Float = 1f

        set(value) {
            field = value

            // The whole view fades. view is null before creation and after destruction, so the
            // stored value is applied again in onViewCreated.
            view?.alpha = value
        }

    override fun createPresenter(): WelcomeReadyToLogin.Presenter {
        return getComponent().welcomeReadyToLoginPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_welcome_ready_to_login,
            container,
            false
        )
    }

    override fun onNetworkNotAvailable() {
        // Retry runs processGetStarted again, so every further network failure can open a new
        // dialog.
        AlertDialog
            .Builder(requireActivity())
            .setTitle(R.string.error_no_internet_connection_title)
            .setMessage(R.string.error_no_internet_connection_message)
            .setPositiveButton(R.string.error_no_internet_connection_retry) { _, _ ->
                presenter.processGetStarted()
            }
            .show()
    }

    override fun onStartAtlasLogin() {
        // run puts the navigation object in scope as receiver while onWelcomeAtlasLogin is called
        // on this fragment.
        requireContext().getNavigation().run { this@WelcomeReadyToLoginFragment.onWelcomeAtlasLogin() }
    }

    override fun onStop() {
        // The presenter's actions are cancelled on every stop, before the base class handles
        // onStop.
        presenter.cancelActions()

        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        view.alpha = elementsAlpha

        // Binds to the view already inflated in onCreateView. The binding is local and is not kept
        // beyond this method.
        val binding = FragmentWelcomeReadyToLoginBinding.bind(view)
        // The analytics event is logged before the presenter call on every press, including
        // presses that end in the no-network dialog.
        binding.btnGetStarted.setOnClickListener {
            getComponent()
                .provideWelcomeAnalyticsLogger()
                .logOnboardingButtonPress(
                    AnalyticsOnboardingButton.GET_STARTED,
                    AnalyticsOnboardingSection.WELCOME_CAROUSEL
                )
            presenter.processGetStarted()
        }
        binding.btnTryDemo.setOnClickListener {
            getComponent()
                .provideWelcomeAnalyticsLogger()
                .logEnterDemoMode(DemoMode.Enter.WELCOME_READY_TO_LOGIN)
            requireContext().getNavigation().run { this@WelcomeReadyToLoginFragment.onWelcomeTryDemo() }
        }
    }

    /**
     * This page has no images, so preloading and releasing do nothing.
     */
    override fun preloadItems(context: Context) {
    }

    override fun releaseMemory() {
    }
}
