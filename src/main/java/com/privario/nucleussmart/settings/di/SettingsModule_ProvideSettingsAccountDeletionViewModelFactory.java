/*
 * Builds the account-deletion settings ViewModel by resolving an AnalyticsLogger, a SettingsDao
 * and an Atlas and passing them to SettingsModule.provideSettingsAccountDeletionViewModel. The
 * result is typed only as androidx ViewModel, so a caller that needs the concrete screen type must
 * cast it. get() takes the provider route. The static method takes dependencies that are already
 * built and applies the same null check.
 */
package com.privario.nucleussmart.settings.di;

import androidx.lifecycle.ViewModel;

import com.privario.atlas.Atlas;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.settings.util.AnalyticsLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsModule_ProvideSettingsAccountDeletionViewModelFactory implements Factory<ViewModel> {
  private final SettingsModule module;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<Atlas> atlasProvider;

  public SettingsModule_ProvideSettingsAccountDeletionViewModelFactory(
      SettingsModule module,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<Atlas> atlasProvider) {
    this.module = module;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.atlasProvider = atlasProvider;
  }

  @Override
  public ViewModel get() {
    // Each call resolves the three providers in argument order (logger, DAO, then Atlas) and
    // invokes the module method again. The factory keeps no instance between calls.
    return provideSettingsAccountDeletionViewModel(module, analyticsLoggerProvider.get(), settingsDaoProvider.get(), atlasProvider.get());
  }

  public static SettingsModule_ProvideSettingsAccountDeletionViewModelFactory create(
      SettingsModule module,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<Atlas> atlasProvider) {
    return new SettingsModule_ProvideSettingsAccountDeletionViewModelFactory(module, analyticsLoggerProvider, settingsDaoProvider, atlasProvider);
  }

  public static ViewModel provideSettingsAccountDeletionViewModel(
      SettingsModule instance,
      AnalyticsLogger analyticsLogger,
      SettingsDao settingsDao,
      Atlas atlas) {
    // A null return from the module method becomes a NullPointerException here rather than
    // reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsAccountDeletionViewModel(analyticsLogger, settingsDao, atlas));
  }
}
