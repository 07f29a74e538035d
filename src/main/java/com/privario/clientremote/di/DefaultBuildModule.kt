/*
 * Binds the normal build's app-scoped choices. The CDS-backed feature availability DAO and the
 * real Atlas configuration manager are exposed under their interfaces, and both delays use their
 * default values.
 */
package com.privario.clientremote.di

import com.privario.nucleussmart.core.data.disk.CdsFeatureAvailabilityStateDao
import com.privario.nucleussmart.core.manager.RealAtlasConfigurationManager
import com.privario.nucleussmart.core.util.InAppUpdateDownloadConfirmationDelay
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.wfu.WfuReminderDelay
import dagger.Module
import dagger.Provides

/**
 * Provides the default app build specific dependencies.
 *
 * Used only by [NormalAppComponent].
 */
@Module
internal class DefaultBuildModule {

    @AppScope
    @Provides
    fun provideWfuReminder(): WfuReminderDelay {
        return WfuReminderDelay.defaultDelay
    }

    /**
     * DefaultBuildDemoModule has no matching binding for FeatureAvailabilityStateDao, so this one
     * only exists in the graph that includes this module.
     */
    @AppScope
    @Provides
    fun provideFeatureAvailabilityStateDao(cdsFeatureAvailabilityStateDao: CdsFeatureAvailabilityStateDao): FeatureAvailabilityStateDao {
        return cdsFeatureAvailabilityStateDao
    }

    /**
     * This is the same interface DefaultBuildDemoModule binds, backed here by
     * RealAtlasConfigurationManager. Which one a consumer receives depends only on which component
     * was built.
     */
    @AppScope
    @Provides
    fun provideAtlasConfigurationManager(configurationManager: RealAtlasConfigurationManager): AtlasConfigurationManager {
        return configurationManager
    }

    @AppScope
    @Provides
    fun provideInAppUpdateDownloadConfirmationDelay(): InAppUpdateDownloadConfirmationDelay {
        return InAppUpdateDownloadConfirmationDelay.defaultDelay
    }
}
