/*
 * Hands out the AnalyticsLogger that AnalyticsModule provides, through Dagger's Factory interface.
 * The module instance is fixed at construction and shared by every get() call.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AnalyticsModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsLogger> {
    private final AnalyticsModule module;

    public AnalyticsModule_ProvideAnalyticsLoggerFactory(AnalyticsModule module) {
        this.module = module;
    }

    @Override
    public AnalyticsLogger get() {
        return provideAnalyticsLogger(module);
    }

    public static AnalyticsModule_ProvideAnalyticsLoggerFactory create(AnalyticsModule module) {
        return new AnalyticsModule_ProvideAnalyticsLoggerFactory(module);
    }

    /**
     * Calls provideAnalyticsLogger on the given module each time and rejects a null return with a
     * NullPointerException, so this path never injects null.
     */
    public static AnalyticsLogger provideAnalyticsLogger(AnalyticsModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger());
    }
}
