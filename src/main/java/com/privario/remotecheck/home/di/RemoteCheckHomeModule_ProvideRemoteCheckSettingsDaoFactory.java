/*
 * Supplies RemoteCheckSettingsDao through RemoteCheckHomeModule, whose provider method, unlike the
 * demo-mode variant, takes an ApplicationConfiguration. get resolves the configuration and then
 * calls the static provideRemoteCheckSettingsDao, which is also usable directly when a
 * configuration is already at hand.
 */
package com.privario.remotecheck.home.di;

import com.privario.remotecheck.core.data.RemoteCheckSettingsDao;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckHomeModule_ProvideRemoteCheckSettingsDaoFactory implements Factory<RemoteCheckSettingsDao> {
  private final RemoteCheckHomeModule module;

  private final Provider<ApplicationConfiguration> appConfigurationProvider;

  public RemoteCheckHomeModule_ProvideRemoteCheckSettingsDaoFactory(RemoteCheckHomeModule module,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    this.module = module;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public RemoteCheckSettingsDao get() {
    // The configuration is resolved on every call, so a provider that later returns a different
    // configuration yields a DAO built from that newer value.
    return provideRemoteCheckSettingsDao(module, appConfigurationProvider.get());
  }

  public static RemoteCheckHomeModule_ProvideRemoteCheckSettingsDaoFactory create(
      RemoteCheckHomeModule module,
      Provider<ApplicationConfiguration> appConfigurationProvider) {
    return new RemoteCheckHomeModule_ProvideRemoteCheckSettingsDaoFactory(module, appConfigurationProvider);
  }

  public static RemoteCheckSettingsDao provideRemoteCheckSettingsDao(RemoteCheckHomeModule instance,
      ApplicationConfiguration appConfiguration) {
    // Throws NullPointerException if the module hands back null rather than a DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteCheckSettingsDao(appConfiguration));
  }
}
