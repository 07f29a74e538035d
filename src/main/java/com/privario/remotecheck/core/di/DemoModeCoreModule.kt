/*
 * Demo Mode bindings that are paired with CommonCoreModule in the demo core component. They
 * provide a virtual state DAO and a virtual RemoteCheckDao prepared by setupDemoMode, plus a
 * simulated processor audio player. Audio output is fixed to free field.
 */
package com.privario.remotecheck.core.di

import android.content.Context
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.RemoteCheckStateDao
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.core.data.VirtualRemoteCheckStateDao
import com.privario.remotecheck.core.demo.setupDemoMode
import com.privario.remotecheck.core.player.AudioPlayer
import com.privario.remotecheck.core.player.AudioPlayerOutput
import com.privario.remotecheck.core.player.DefaultAudioPlayer
import com.privario.remotecheck.core.player.SimulatedProcessorAudioPlayer
import com.privario.sabretooth.connection.BaseSpapiService
import dagger.Module
import dagger.Provides

@Module
class DemoModeCoreModule(private val appContext: Context) {

    @CoreScope
    @Provides
    fun provideRemoteCheckState(): RemoteCheckStateDao = VirtualRemoteCheckStateDao()

    /**
     * Unscoped, so each injection gets a new SimulatedProcessorAudioPlayer wrapping a new
     * DefaultAudioPlayer.
     */
    @Provides
    fun provideAudioPlayer(spapiConnector: BaseSpapiService.Connector<BaseSpapiService>) : AudioPlayer {
        return SimulatedProcessorAudioPlayer(DefaultAudioPlayer(appContext, spapiConnector))
    }

    @CoreScope
    @Provides
    fun provideRemoteCheckDao(serviceConnector: BaseSpapiService.Connector<BaseSpapiService>): RemoteCheckDao {
        // Because of CoreScope, setup runs once per component, at the first request for the DAO,
        // and that request blocks while setupDemoMode waits for the service.
        return VirtualRemoteCheckDao().apply { setupDemoMode(serviceConnector) }
    }

    @CoreScope
    @Provides
    fun provideAudioPlayerOutput(): AudioPlayerOutput {
        // Always free field in demo mode, whatever hardware is connected.
        return AudioPlayerOutput.FREE_FIELD
    }
}
