/*
 * Hosts the streaming setup steps one fragment at a time, while AshaSetupContainer.Presenter
 * decides their order. Each fragment reports the user's choice through its EventListener, and the
 * activity forwards it to the matching presenter method. The presenter answers through the View
 * callbacks, which push the next fragment without a back stack entry or end the setup. The
 * onboarding flag rides on the intent, set by startAshaSetup and read back through isOnboarding.
 */
package com.privario.nucleussmart.streamingsetup.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.privario.nucleussmart.core.navigate
import com.privario.nucleussmart.onboarding.screen.OnboardingError
import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingErrorFragment
import com.privario.nucleussmart.onboarding.util.isOnboarding
import com.privario.nucleussmart.onboarding.util.setOnboarding
import com.privario.nucleussmart.streamingsetup.R
import com.privario.nucleussmart.streamingsetup.screen.AshaSetupContainer
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingFragment
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingSetupFragment
import com.privario.nucleussmart.streamingsetup.ui.fragment.SystemSoundsFragment
import com.privario.nucleussmart.streamingsetup.util.getComponent
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.util.popFragment
import com.privario.sabretooth.util.pushFragment

/**
 * Audio streaming and system sounds setup. In onboarding the steps follow the onboarding state;
 * opened from the settings it starts at the streaming intro and closes when done.
 */
class AshaSetupActivity : BaseMvpActivity<AshaSetupContainer.View, AshaSetupContainer.Presenter>(),
    AshaSetupContainer.View,
    AudioStreamingFragment.EventListener,
    AudioStreamingSetupFragment.EventListener,
    SystemSoundsFragment.EventListener,
    OnboardingErrorFragment.EventListener {

    companion object {

        /**
         * The caller's intent is reused, so its extras go along; setClass retargets it to this
         * activity before the onboarding flag is set on it.
         */
        fun startAshaSetup(activity: Activity, intent: Intent, isOnboarding: Boolean) {
            activity.startActivity(
                intent.setClass(activity, AshaSetupActivity::class.java).setOnboarding(isOnboarding)
            )
        }
    }

    override fun createPresenter(): AshaSetupContainer.Presenter = getComponent().ashaSetupContainerPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_container)

        if (savedInstanceState == null) {
            // Runs only on a fresh start: after recreation the fragment manager restores the
            // current step, and asking again would push a second one. Outside onboarding the
            // streaming intro is always shown first.
            presenter.checkSettings(forceShowStreamingSetupIntro = !intent.isOnboarding)
        }
    }

    override fun onShowStreamingSetupIntro() {
        // Steps are pushed with addToBackStack false, so the presenter, not back navigation, moves
        // between them.
        pushFragment(AudioStreamingFragment.newInstance(), addToBackStack = false)
    }

    override fun onStartStreamingSetup() {
        pushFragment(AudioStreamingSetupFragment.newInstance(), addToBackStack = false)
    }

    override fun onShowSystemSoundsConfiguration() {
        pushFragment(SystemSoundsFragment.newInstance(), addToBackStack = false)
    }

    override fun onShowSetupComplete() {
        // In onboarding the flow moves to the next onboarding step; opened from elsewhere, the
        // activity just closes.
        if (intent.isOnboarding) {
            navigate { onOnboardingNextStep() }
        } else {
            finish()
        }
    }


    /**
     * These five callbacks only forward to the presenter, which answers through the View callbacks
     * above.
     */
    override fun onStreamingSetupAccepted() = presenter.processStreamingSetupAccepted()

    override fun onStreamingSetupSkipped() = presenter.processStreamingSetupSkipped()

    override fun onStreamingSetupCancelled() = presenter.processStreamingSetupCancelled()

    override fun onStreamingSetupComplete() = presenter.processStreamingSetupComplete()

    override fun onSystemSoundsComplete() = presenter.processSystemSoundsComplete()

    // The streaming fragments show the onboarding Bluetooth error page while Bluetooth is off.
    override fun onCloseError(type: OnboardingError.Type) = popFragment<OnboardingErrorFragment>()
}
