/*
 * Dagger module that builds the pairing AnalyticsLogger from the injected AnalyticsAdapter and
 * CommonAnalyticsLogger. Because the method is unscoped, each request gets a new instance.
 */
package com.privario.nucleussmart.pairing.di

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.pairing.util.analytics.AnalyticsLogger
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

import dagger.Module
import dagger.Provides

@Module
class PairingModule {

    @Provides
    fun provideAnalyticsLogger(adapter: AnalyticsAdapter, commonAnalyticsLogger: CommonAnalyticsLogger): AnalyticsLogger {
        return AnalyticsLogger(adapter, commonAnalyticsLogger)
    }

}
