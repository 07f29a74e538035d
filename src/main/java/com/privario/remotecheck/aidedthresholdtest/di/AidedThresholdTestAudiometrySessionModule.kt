/*
 * Supplies the measurement session manager for the regular, non-demo aided threshold test
 * component. Dagger passes in the mode, operation, connector, framework, silence playback,
 * application-state and connectivity dependencies. They go to a ScreenMeasurementSessionManager
 * whose signal gain is fixed to AUDIOGRAM. Because of ModuleScope, Dagger reuses one manager
 * within each component built with this module. The demo-mode component leaves this module out and
 * uses a different session module.
 */
package com.privario.remotecheck.aidedthresholdtest.di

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

@Module
class AidedThresholdTestAudiometrySessionModule {

    /**
     * The constructor call passes its arguments by position, in an order that differs from this
     * method's parameter list, and only signalGain is named. Reordering either list must keep the
     * constructor's order, or arguments of matching types could be swapped.
     */
    @ExperimentalContracts
    @ModuleScope
    @Provides
    fun provideMeasurementSessionManager(
            modeManager: ModeManager,
            operationManager: ProcessorOperationManager,
            spapiConnector: BaseSpapiService.Connector<BaseSpapiService>,
            frameworkDependency: FrameworkDependency,
            silenceUriProvider: SilenceUriProvider,
            silencePlayer: AudioPlayer,
            applicationState: Observable<ApplicationState>,
            networkConnectivity: NetworkConnectivity
    ): MeasurementSessionManager =
        ScreenMeasurementSessionManager(
            modeManager,
            operationManager,
            networkConnectivity,
            silenceUriProvider,
            silencePlayer,
            spapiConnector,
            frameworkDependency,
            applicationState,
            signalGain = AudiometrySignalGain.AUDIOGRAM
        )
}
