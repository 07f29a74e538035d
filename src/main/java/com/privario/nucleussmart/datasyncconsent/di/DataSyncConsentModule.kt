/*
 * Tells Dagger how to build an AnalyticsLogger by wrapping whatever AnalyticsAdapter the graph
 * supplies.
 */
package com.privario.nucleussmart.datasyncconsent.di

import com.privario.nucleussmart.datasyncconsent.util.analytics.AnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import dagger.Module
import dagger.Provides

/**
 * Defines bindings for data sync consent.
 */
@Module
internal class DataSyncConsentModule {

    /**
     * Unscoped, so each injection gets a new logger around the adapter.
     */
    @Provides
    fun provideAnalyticsLogger(adapter: AnalyticsAdapter): AnalyticsLogger = AnalyticsLogger(adapter)
}
