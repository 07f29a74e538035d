/*
 * Supplies the Dagger bindings for the remote-check core: a cached remote-check data source
 * wrapped around a CDS-backed one, a state store, the audio output choice and an audio player. The
 * application context passed to the constructor is the module's only state. It reaches both the
 * state store and every audio player. The DAO, state and output bindings are @CoreScope, so each
 * scope gets one instance of them.
 */
package com.privario.remotecheck.core.di

import android.content.Context
import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.remotecheck.core.data.CachedRemoteCheckDao
import com.privario.remotecheck.core.data.CdsRemoteCheckDao
import com.privario.remotecheck.core.data.DefaultRemoteCheckStateDao
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.RemoteCheckStateDao
import com.privario.remotecheck.core.player.AudioPlayer
import com.privario.remotecheck.core.player.AudioPlayerOutput
import com.privario.remotecheck.core.player.DefaultAudioPlayer
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.util.FrameworkDependency
import dagger.Module
import dagger.Provides

@Module
class RealModeCoreModule(private val appContext: Context) {

    @CoreScope
    @Provides
    fun provideRemoteCheckDao(
        cds: Cds,
        processorDao: ProcessorDao,
        accountDao: AtlasAccountDao,
        frameworkDependency: FrameworkDependency,
        spapiConnector: BaseSpapiService.Connector<BaseSpapiService>
    ): RemoteCheckDao {
        // Callers only see the outer cached layer. The inner CDS-backed DAO is reached through it,
        // and processorDao and spapiConnector go only to the wrapper.
        return CachedRemoteCheckDao(
            CdsRemoteCheckDao(cds, accountDao, frameworkDependency),
            processorDao,
            spapiConnector
        )
    }

    @CoreScope
    @Provides
    fun provideRemoteCheckState(): RemoteCheckStateDao {
        return DefaultRemoteCheckStateDao(appContext)
    }

    /**
     * In this module the output is always the sound processor.
     */
    @CoreScope
    @Provides
    fun provideAudioPlayerOutput(): AudioPlayerOutput = AudioPlayerOutput.SOUND_PROCESSOR

    /**
     * This binding has no scope annotation, so each injection of AudioPlayer builds a new
     * DefaultAudioPlayer.
     */
    @Provides
    fun provideAudioPlayer(
        spapiConnector: BaseSpapiService.Connector<BaseSpapiService>
    ): AudioPlayer {
        return DefaultAudioPlayer(appContext, spapiConnector)
    }
}
