/*
 * Supplies the Dagger binding for the sound check AnalyticsLogger, built from an AnalyticsAdapter
 * and a CommonAnalyticsLogger taken from the graph.
 */
package com.privario.nucleussmart.soundcheck.di

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.soundcheck.util.analytics.AnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import dagger.Module
import dagger.Provides

@Module
class SoundCheckModule {
    /**
     * Has no scope annotation, so Dagger builds a new AnalyticsLogger for each request.
     */
    @Provides
    fun provideAnalyticsLogger(
        adapter: AnalyticsAdapter,
        commonAnalyticsLogger: CommonAnalyticsLogger
    ):
            AnalyticsLogger = AnalyticsLogger(adapter, commonAnalyticsLogger)
}
