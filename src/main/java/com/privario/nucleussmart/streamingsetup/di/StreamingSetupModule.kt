/*
 * Supplies two feature objects by wrapping shared dependencies: an analytics logger built from an
 * adapter and a common logger, and an onboarding Bluetooth-required delegate.
 */
package com.privario.nucleussmart.streamingsetup.di

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.nucleussmart.onboarding.ui.OnboardingBluetoothRequiredDelegate
import com.privario.nucleussmart.streamingsetup.util.analytics.AnalyticsLogger
import com.privario.sabretooth.connection.BluetoothRequired
import com.privario.sabretooth.util.analytics.AnalyticsAdapter

import dagger.Module
import dagger.Provides

@Module
class StreamingSetupModule {

    /**
     * Has no scope annotation, so Dagger builds a new AnalyticsLogger for each request.
     */
    @Provides
    fun provideAnalyticsLogger(adapter: AnalyticsAdapter, logger: CommonAnalyticsLogger):
            AnalyticsLogger {
        return AnalyticsLogger(adapter, logger)
    }

    /**
     * Needs a presenter already typed to BluetoothRequired.View, which the graph must provide.
     */
    @Provides
    fun provideOnboardingBluetoothRequiredDelegate(
        presenter: BluetoothRequired.Presenter<BluetoothRequired.View>
    ): OnboardingBluetoothRequiredDelegate {
        return OnboardingBluetoothRequiredDelegate(presenter)
    }
}
