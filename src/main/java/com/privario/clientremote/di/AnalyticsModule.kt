/*
 * Dagger module that picks the analytics adapter from Distributions.isMixpanelEnabled when the
 * module is constructed. It builds one logger around that adapter and provides it under two types.
 */
package com.privario.clientremote.di

import android.content.Context
import com.privario.clientremote.util.Distributions
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.sabretooth.util.ApplicationStateProvider
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.sabretooth.util.analytics.MixpanelAnalyticsAdapter
import com.privario.sabretooth.util.analytics.NoAnalyticsAdapter
import dagger.Module
import dagger.Provides

@Module
class AnalyticsModule(context: Context) {

    /**
     * The choice is fixed for the module's lifetime; toggling the flag later has no effect.
     */
    private val analyticsAdapter: AnalyticsAdapter = if (Distributions.isMixpanelEnabled) {
        MixpanelAnalyticsAdapter(context)
    } else {
        NoAnalyticsAdapter()
    }

    /**
     * The cast throws ClassCastException unless the Application class implements
     * ApplicationStateProvider.
     */
    private val analyticsLogger = AnalyticsLogger(
        context.applicationContext as ApplicationStateProvider,
        analyticsAdapter,
    )

    @AppScope
    @Provides
    fun provideAnalyticsAdapter(): AnalyticsAdapter = analyticsAdapter

    @AppScope
    @Provides
    fun provideAnalyticsLogger(): AnalyticsLogger = analyticsLogger

    /**
     * The same logger object is served as CommonAnalyticsLogger, so both types share one instance.
     */
    @AppScope
    @Provides
    fun provideCommonAnalyticsLogger(): CommonAnalyticsLogger = analyticsLogger

}
