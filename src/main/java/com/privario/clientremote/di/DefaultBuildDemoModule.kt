/*
 * Binds the demo build's app-scoped choices. The demo Atlas configuration manager is exposed as
 * AtlasConfigurationManager, and both reminder and update-confirmation delays use their default
 * values.
 */
package com.privario.clientremote.di

import com.privario.nucleussmart.core.util.InAppUpdateDownloadConfirmationDelay
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.DemoAtlasConfigurationManager
import com.privario.wfu.WfuReminderDelay
import dagger.Module
import dagger.Provides

/**
 * Provides the default app build specific dependencies.
 *
 * Used only by [DemoAppComponent].
 */
@Module
internal class DefaultBuildDemoModule {

    /**
     * Dagger builds DemoAtlasConfigurationManager through its own injection. Any consumer asking
     * for the interface in the demo graph gets this demo instance.
     */
    @AppScope
    @Provides
    fun provideAtlasConfigurationManager(configurationManager: DemoAtlasConfigurationManager): AtlasConfigurationManager {
        return configurationManager
    }

    @AppScope
    @Provides
    fun provideWfuReminderDelay(): WfuReminderDelay {
        return WfuReminderDelay.defaultDelay
    }

    @AppScope
    @Provides
    fun provideInAppUpdateDownloadConfirmationDelay(): InAppUpdateDownloadConfirmationDelay {
        return InAppUpdateDownloadConfirmationDelay.defaultDelay
    }
}
