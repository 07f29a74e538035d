/*
 * Supplies Dagger bindings for the controls feature: an AnalyticsLogger built from two injected
 * loggers, the BatteryStatusReader interface bound to its default implementation, and a ViewModel
 * contributed to a map. No method carries a scope annotation, so each request builds a new logger
 * and ViewModel.
 */
package com.privario.nucleussmart.controls.di

import androidx.lifecycle.ViewModel
import com.privario.nucleussmart.controls.model.BatteryStatusReader
import com.privario.nucleussmart.controls.model.DefaultBatteryStatusReader
import com.privario.nucleussmart.controls.util.analytics.AnalyticsLogger
import com.privario.nucleussmart.controls.viewmodels.RestartSoundProcessorDialogViewModel
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger
import com.privario.sabretooth.di.ViewModelKey
import com.privario.sabretooth.di.ViewModelProviderFactoryModule
import com.privario.sabretooth.usecase.SoundProcessorRestarter
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

@Module(includes = [ViewModelProviderFactoryModule::class])
class ControlsModule {

    @Provides
    fun provideAnalyticsLogger(
        adapter: AnalyticsAdapter,
        commonAnalyticsLogger: CommonAnalyticsLogger
    ): AnalyticsLogger {
        return AnalyticsLogger(adapter, commonAnalyticsLogger)
    }

    /**
     * Aliases the interface to the injected DefaultBatteryStatusReader, which Dagger must be able
     * to construct itself.
     */
    @Provides
    fun provideBatteryStatusReader(
        reader: DefaultBatteryStatusReader
    ): BatteryStatusReader = reader

    /**
     * IntoMap with ViewModelKey adds this ViewModel to a map keyed by its class instead of binding
     * ViewModel alone, so several ViewModels can coexist.
     */
    @Provides
    @IntoMap
    @ViewModelKey(RestartSoundProcessorDialogViewModel::class)
    fun provideRestartSoundProcessorDialogViewModel(
        soundProcessorRestarter: SoundProcessorRestarter
    ) : ViewModel = RestartSoundProcessorDialogViewModel(soundProcessorRestarter)
}
