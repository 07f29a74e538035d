/*
 * Supplies an AnalyticsAdapter to the Dagger graph by delegating to
 * AnalyticsModule.provideAnalyticsAdapter and checking that the result is not null. Each get()
 * call goes to the module again, because this class caches nothing.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AnalyticsModule_ProvideAnalyticsAdapterFactory implements Factory<AnalyticsAdapter> {
    private final AnalyticsModule module;

    public AnalyticsModule_ProvideAnalyticsAdapterFactory(AnalyticsModule module) {
        this.module = module;
    }

    @Override
    public AnalyticsAdapter get() {
        return provideAnalyticsAdapter(module);
    }

    public static AnalyticsModule_ProvideAnalyticsAdapterFactory create(AnalyticsModule module) {
        return new AnalyticsModule_ProvideAnalyticsAdapterFactory(module);
    }

    /**
     * This static entry point works without a factory instance. If the module method returns null,
     * it throws a NullPointerException here instead of passing the null on.
     */
    public static AnalyticsAdapter provideAnalyticsAdapter(AnalyticsModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsAdapter());
    }
}
