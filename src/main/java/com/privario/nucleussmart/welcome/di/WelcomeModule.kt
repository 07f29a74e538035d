/*
 * Dagger module that builds the welcome analytics logger from an injected adapter and common
 * logger.
 */
package com.privario.nucleussmart.welcome.di

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.welcome.util.analytics.AnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import dagger.Module
import dagger.Provides

@Module
class WelcomeModule {

    /**
     * Carries no scope annotation, so Dagger builds a new logger on each request.
     */
    @Provides
    fun provideAnalyticsLogger(
        adapter: AnalyticsAdapter,
        commonAnalyticsLogger: CommonAnalyticsLogger
    ): AnalyticsLogger = AnalyticsLogger(adapter, commonAnalyticsLogger)
}
