/*
 * Supplies a Dagger binding that wraps the graph's AnalyticsAdapter in an AnalyticsLogger; since
 * it is unscoped, each request builds a new logger.
 */
package com.privario.nucleussmart.hearingtracker.di

import com.privario.nucleussmart.hearingtracker.util.analytics.AnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import dagger.Module
import dagger.Provides

@Module
class HearingTrackerModule {

    @Provides
    fun provideAnalyticsLogger(adapter: AnalyticsAdapter): AnalyticsLogger {
        return AnalyticsLogger(adapter)
    }
}
