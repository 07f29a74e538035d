/*
 * Dagger module that builds the find-my-processor analytics logger; the analytics adapter and
 * common logger it needs must come from elsewhere in the graph.
 */
package com.privario.nucleussmart.fmp.di

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.fmp.util.analytics.AnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import dagger.Module
import dagger.Provides

@Module
class FmpModule {

    @Provides
    fun provideAnalyticsLogger(adapter: AnalyticsAdapter, commonLogger: CommonAnalyticsLogger): AnalyticsLogger {
        return AnalyticsLogger(adapter, commonLogger)
    }
}
