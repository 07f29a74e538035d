/*
 * Supplies the measurement session manager for the normal, non-demo component, assembled from the
 * mode and processor operation managers, connectivity, silence playback, the service connector and
 * the app state stream.
 */
package com.privario.remotecheck.digittriplettest.di

import com.privario.remotecheck.core.di.ModuleScope
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.manager.ScreenMeasurementSessionManager
import com.privario.remotecheck.core.model.AudiometrySignalGain
import com.privario.remotecheck.core.player.AudioPlayer
import com.privario.remotecheck.core.player.SilenceUriProvider
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.manager.mode.ModeManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.NetworkConnectivity

import dagger.Module
import dagger.Provides

import io.reactivex.Observable

import kotlin.contracts.ExperimentalContracts

/**
 * Provides a [MeasurementSessionManager] based on [ModeManager] and [ProcessorOperationManager].
 */
@Module
internal class DigitTripletTestAudiometrySessionModule {

    /**
     * Module scope means one manager per component, shared by every presenter injected from it.
     * The constructor takes the injected values in its own order, and the signal gain is fixed to
     * SPEECH_IN_NOISE here rather than injected.
     */
    @ModuleScope
    @Provides
    @ExperimentalContracts
    fun provideMeasurementSessionManager(
        modeManager: ModeManager,
        operationManager: ProcessorOperationManager,
        spapiConnector: BaseSpapiService.Connector<BaseSpapiService>,
        frameworkDependency: FrameworkDependency,
        silenceUriProvider: SilenceUriProvider,
        silencePlayer: AudioPlayer,
        applicationState: Observable<ApplicationState>,
        networkConnectivity: NetworkConnectivity
    ): MeasurementSessionManager = ScreenMeasurementSessionManager(
        modeManager,
        operationManager,
        networkConnectivity,
        silenceUriProvider,
        silencePlayer,
        spapiConnector,
        frameworkDependency,
        applicationState,
        AudiometrySignalGain.SPEECH_IN_NOISE
    )
}
