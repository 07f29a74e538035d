/*
 * Dagger factory that creates FindMyProcessor.Presenter instances from a SettingsDao. get fetches
 * the DAO from its provider and passes it to newInstance.
 */
package com.privario.nucleussmart.fmp.screen;

import com.privario.nucleussmart.core.data.SettingsDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FindMyProcessor_Presenter_Factory implements Factory<FindMyProcessor.Presenter> {
  private final Provider<SettingsDao> settingsDaoProvider;

  public FindMyProcessor_Presenter_Factory(Provider<SettingsDao> settingsDaoProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public FindMyProcessor.Presenter get() {
    // The DAO provider is queried on every call, and each call yields a new presenter.
    return newInstance(settingsDaoProvider.get());
  }

  public static FindMyProcessor_Presenter_Factory create(
      Provider<SettingsDao> settingsDaoProvider) {
    return new FindMyProcessor_Presenter_Factory(settingsDaoProvider);
  }

  // Constructs the presenter directly from a given DAO, without going through a provider.
  public static FindMyProcessor.Presenter newInstance(SettingsDao settingsDao) {
    return new FindMyProcessor.Presenter(settingsDao);
  }
}
