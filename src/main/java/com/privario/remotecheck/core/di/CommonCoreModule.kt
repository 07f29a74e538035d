/*
 * Dagger module used by both the real and the demo core component, holding the application context
 * for the providers that need it. Each CoreScope binding is created once per component. The
 * SpapiDao is built from whatever RemoteCheckDao the mode-specific module beside it provides.
 */
package com.privario.remotecheck.core.di

import android.content.Context
import com.privario.remotecheck.core.analytics.AnalyticsLogger
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.ServiceConnectorSpapiDao
import com.privario.remotecheck.core.data.SpapiDao
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager
import com.privario.remotecheck.core.manager.audio.DefaultAudioFocusRequestManager
import com.privario.remotecheck.core.player.CoreSilenceUriProvider
import com.privario.remotecheck.core.player.SilenceUriProvider
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.manager.mode.ModeManager
import com.privario.sabretooth.manager.mode.RealModeManager
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import dagger.Module
import dagger.Provides

@Module
class CommonCoreModule(private val appContext: Context) {

    @CoreScope
    @Provides
    fun provideSpapiDao(serviceConnector: BaseSpapiService.Connector<BaseSpapiService>, remoteCheckDao: RemoteCheckDao): SpapiDao {
        // In the demo component this receives the virtual DAO after setupDemoMode has already run
        // on it.
        return ServiceConnectorSpapiDao(remoteCheckDao, serviceConnector)
    }

    @CoreScope
    @Provides
    fun provideModeManager(
        frameworkDependency: FrameworkDependency,
        spapiConnector: BaseSpapiService.Connector<BaseSpapiService>
    ): ModeManager = RealModeManager(spapiConnector, frameworkDependency)

    @CoreScope
    @Provides
    fun provideSilenceUriProvider(): SilenceUriProvider = CoreSilenceUriProvider(appContext)

    @CoreScope
    @Provides
    fun provideAnalyticsLogger(adapter: AnalyticsAdapter): AnalyticsLogger {
        // The adapter is supplied by a dependency component, not by this module.
        return AnalyticsLogger(adapter)
    }

    @CoreScope
    @Provides
    fun provideAudioFocusRequestManager(): AudioFocusRequestManager {
        // Receives the application context rather than an activity context.
        return DefaultAudioFocusRequestManager(appContext)
    }
}
