/*
 * Supplies the uplift AnalyticsLogger, built from whatever AnalyticsAdapter the graph provides.
 */
package com.privario.nucleussmart.uplift.di

import com.privario.nucleussmart.uplift.util.analytics.AnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import dagger.Module
import dagger.Provides

@Module
public class UpliftModule {

    /**
     * No scope annotation is present, so Dagger calls this for every request and each injection
     * gets a new logger.
     */
    @Provides
    fun provideAnalyticsLogger(adapter: AnalyticsAdapter): AnalyticsLogger = AnalyticsLogger(adapter)
}
