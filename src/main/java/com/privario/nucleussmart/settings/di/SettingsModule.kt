/*
 * Dagger module for the settings feature. It builds the settings analytics logger and adds the
 * account deletion view model to the multibound view model map, which is keyed by class, for the
 * included factory module.
 */
package com.privario.nucleussmart.settings.di

import androidx.lifecycle.ViewModel

import com.privario.atlas.Atlas
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.util.CdmUtils
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.settings.screen.SettingsAccountDeletion
import com.privario.nucleussmart.settings.util.AnalyticsLogger
import com.privario.sabretooth.di.ViewModelKey
import com.privario.sabretooth.di.ViewModelProviderFactoryModule
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

@Module(includes = [ViewModelProviderFactoryModule::class])
@Suppress("TooManyFunctions")
internal class SettingsModule {

    /**
     * Unscoped, so Dagger calls this each time an AnalyticsLogger is injected and each consumer
     * gets a new instance.
     */
    @Provides
    fun provideAnalyticsLogger(adapter: AnalyticsAdapter, commonAnalyticsLogger: CommonAnalyticsLogger): AnalyticsLogger =
        AnalyticsLogger(adapter, commonAnalyticsLogger)

    /**
     * The ViewModelKey puts this provider in the map under the account deletion view model's
     * class, and the factory looks it up by that class.
     */
    @Provides
    @IntoMap
    @ViewModelKey(SettingsAccountDeletion.ViewModel::class)
    fun provideSettingsAccountDeletionViewModel(
        analyticsLogger: AnalyticsLogger,
        settingsDao: SettingsDao,
        atlas: Atlas
    ): ViewModel = SettingsAccountDeletion.ViewModel(analyticsLogger, settingsDao) {
        // The trailing lambda only runs when the view model invokes it, not at construction. It
        // brings the CdmUtils extensions into scope so the account deletion request can be made on
        // atlas.
        with(CdmUtils) { atlas.requestAccountDeletion() }
    }
}
