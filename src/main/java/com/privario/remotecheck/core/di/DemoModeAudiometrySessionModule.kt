/*
 * Dagger module that binds MeasurementSessionManager to the demo implementation, one instance per
 * ModuleScope component.
 */
package com.privario.remotecheck.core.di

import com.privario.remotecheck.core.manager.DemoModeMeasurementSessionManager
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import dagger.Module
import dagger.Provides

@Module
class DemoModeAudiometrySessionModule {

    @ModuleScope
    @Provides
    fun provideMeasurementSessionManager(): MeasurementSessionManager = DemoModeMeasurementSessionManager()
}
