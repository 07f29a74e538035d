/*
 * Wraps AnalyticsModule.provideCommonAnalyticsLogger as a Dagger Factory, so the graph can request
 * a CommonAnalyticsLogger on demand.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AnalyticsModule_ProvideCommonAnalyticsLoggerFactory implements Factory<CommonAnalyticsLogger> {
    private final AnalyticsModule module;

    public AnalyticsModule_ProvideCommonAnalyticsLoggerFactory(AnalyticsModule module) {
        this.module = module;
    }

    @Override
    public CommonAnalyticsLogger get() {
        // No caching happens here: two calls return whatever the module returns on two separate
        // invocations, which may or may not be the same object.
        return provideCommonAnalyticsLogger(module);
    }

    public static AnalyticsModule_ProvideCommonAnalyticsLoggerFactory create(AnalyticsModule module) {
        return new AnalyticsModule_ProvideCommonAnalyticsLoggerFactory(module);
    }

    /**
     * checkNotNullFromProvides turns a null result into a NullPointerException.
     */
    public static CommonAnalyticsLogger provideCommonAnalyticsLogger(AnalyticsModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideCommonAnalyticsLogger());
    }
}
