/*
 * Declares what the streaming setup feature hands out: an analytics logger, member injection for
 * its two fragments, and a presenter for each setup screen.
 */
package com.privario.nucleussmart.streamingsetup.di

import com.privario.nucleussmart.streamingsetup.screen.AshaSetupContainer
import com.privario.nucleussmart.streamingsetup.screen.AudioStreaming
import com.privario.nucleussmart.streamingsetup.screen.AudioStreamingSetup
import com.privario.nucleussmart.streamingsetup.screen.SetupCompleted
import com.privario.nucleussmart.streamingsetup.screen.SystemSounds
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingFragment
import com.privario.nucleussmart.streamingsetup.ui.fragment.AudioStreamingSetupFragment
import com.privario.nucleussmart.streamingsetup.util.analytics.AnalyticsLogger

/**
 * Dependencies exposed by the streaming setup feature module.
 */
interface StreamingSetupComponent {

    /**
     * Gives code that is not field-injected the same AnalyticsLogger type that
     * StreamingSetupModule builds.
     */
    fun provideStreamingSetupAnalyticsLogger(): AnalyticsLogger

    // fragments
    fun inject(fragment: AudioStreamingSetupFragment)
    /**
     * Each inject overload fills the injectable members of the fragment passed in, so a fragment
     * must call it before it reads them.
     */
    fun inject(fragment: AudioStreamingFragment)

    // presenters
    fun setupCompletedPresenter(): SetupCompleted.Presenter
    /**
     * Whether repeated calls return a new presenter depends on the scoping of the implementation.
     */
    fun systemSoundsPresenter(): SystemSounds.Presenter
    fun ashaSetupContainerPresenter(): AshaSetupContainer.Presenter
    fun audioStreamingPresenter(): AudioStreaming.Presenter
    fun audioStreamingSetupPresenter(): AudioStreamingSetup.Presenter

}
