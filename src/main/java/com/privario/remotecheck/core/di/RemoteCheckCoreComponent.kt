/*
 * Lists the objects the remote-check core exposes to code that depends on it: data stores, audio
 * playback and focus handling, mode management, screen presenters and analytics. Each member is a
 * provision method with no arguments, so dependents receive ready-built instances. Whether a call
 * returns a shared or a fresh instance depends on how the binding is scoped where it is provided.
 */
package com.privario.remotecheck.core.di

import com.privario.remotecheck.core.analytics.AnalyticsLogger
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.RemoteCheckStateDao
import com.privario.remotecheck.core.data.SpapiDao
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager
import com.privario.remotecheck.core.player.AudioPlayer
import com.privario.remotecheck.core.player.AudioPlayerOutput
import com.privario.remotecheck.core.player.SilenceUriProvider
import com.privario.remotecheck.core.screen.ConnectingProcessors
import com.privario.remotecheck.core.screen.DiagnosticsContainer
import com.privario.remotecheck.core.screen.RemoteCheckProcessorAlertsModal
import com.privario.sabretooth.manager.mode.ModeManager

interface RemoteCheckCoreComponent {
    fun provideRemoteCheckState(): RemoteCheckStateDao

    fun provideRemoteCheckDao(): RemoteCheckDao

    fun provideSpapiDao(): SpapiDao

    fun provideSilenceUriProvider(): SilenceUriProvider

    fun provideAudioPlayer(): AudioPlayer

    /**
     * This lets dependents learn which output the player targets without building a player.
     */
    fun provideAudioPlayerOutput(): AudioPlayerOutput

    fun provideModeManager(): ModeManager

    /**
     * Presenters are exposed through their Presenter interfaces, so dependents never reference the
     * implementing classes.
     */
    fun provideConnectingProcessorPresenter(): ConnectingProcessors.Presenter

    fun provideDiagnosticsContainerPresenter(): DiagnosticsContainer.Presenter

    fun provideAnalyticsLogger(): AnalyticsLogger

    fun provideRemoteCheckProcessorAlertsModalPresenter(): RemoteCheckProcessorAlertsModal.Presenter

    fun provideAudioFocusRequestManager(): AudioFocusRequestManager
}
