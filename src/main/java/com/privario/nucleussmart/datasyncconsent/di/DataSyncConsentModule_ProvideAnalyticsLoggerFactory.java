/*
 * Adapts the provideAnalyticsLogger method of DataSyncConsentModule to Dagger's Factory interface,
 * turning an AnalyticsAdapter provider into an AnalyticsLogger. get() resolves the adapter and
 * routes through the static provideAnalyticsLogger(), which calls the module method and rejects a
 * null result.
 */
package com.privario.nucleussmart.datasyncconsent.di;

import com.privario.nucleussmart.datasyncconsent.util.analytics.AnalyticsLogger;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DataSyncConsentModule_ProvideAnalyticsLoggerFactory
        implements Factory<AnalyticsLogger> {

    private final DataSyncConsentModule module;
    private final Provider<AnalyticsAdapter> adapterProvider;

    public DataSyncConsentModule_ProvideAnalyticsLoggerFactory(DataSyncConsentModule module,
                                                               Provider<AnalyticsAdapter> adapterProvider) {
        this.module = module;
        this.adapterProvider = adapterProvider;
    }

    public static DataSyncConsentModule_ProvideAnalyticsLoggerFactory create(DataSyncConsentModule module,
                                                                             Provider<AnalyticsAdapter> adapterProvider) {
        return new DataSyncConsentModule_ProvideAnalyticsLoggerFactory(module, adapterProvider);
    }

    public static AnalyticsLogger provideAnalyticsLogger(DataSyncConsentModule module,
                                                         AnalyticsAdapter adapter) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
        // null logger never reaches an injection site.
        return Preconditions.checkNotNullFromProvides(module.provideAnalyticsLogger(adapter));
    }

    @Override
    public AnalyticsLogger get() {
        // The adapter is fetched anew and the module method runs on every call, and this class
        // keeps no logger between calls.
        return provideAnalyticsLogger(module, adapterProvider.get());
    }
}
