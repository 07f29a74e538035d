/*
 * Binds the app-scoped privacy settings DAO and processor operation manager. Both
 * NormalAppComponent and DemoAppComponent include this module, so these bindings match in real and
 * demo mode.
 */
package com.privario.clientremote.di

import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.nucleussmart.core.data.CdsPrivacySettingsDao
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.util.FrameworkDependency
import dagger.Module
import dagger.Provides

/**
 * Provides dependencies shared between the real app and the demo mode implementation.
 */
@Module
internal class RealAndDemoModeSharedModule {

    /**
     * The CDS-backed DAO is built from the injected Cds, account DAO and framework dependency.
     */
    @AppScope
    @Provides
    fun providePrivacySettingsDao(
        cds: Cds,
        atlasAccountDao: AtlasAccountDao,
        frameworkDependency: FrameworkDependency
    ): PrivacySettingsDao {
        return CdsPrivacySettingsDao(cds, atlasAccountDao, frameworkDependency)
    }

    /**
     * Built with no arguments; AppScope keeps one shared instance per component.
     */
    @AppScope
    @Provides
    fun provideProcessorOperationManager(): ProcessorOperationManager {
        return ProcessorOperationManager()
    }
}
