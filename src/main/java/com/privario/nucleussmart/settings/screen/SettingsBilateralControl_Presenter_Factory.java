/*
 * Creates SettingsBilateralControl.Presenter instances whose only dependency is a SettingsDao. The
 * DAO is resolved from the stored provider on each get() and passed to newInstance.
 */
package com.privario.nucleussmart.settings.screen;

import com.privario.nucleussmart.core.data.SettingsDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsBilateralControl_Presenter_Factory implements Factory<SettingsBilateralControl.Presenter> {
  private final Provider<SettingsDao> settingsDaoProvider;

  public SettingsBilateralControl_Presenter_Factory(
      Provider<SettingsDao> settingsDaoProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public SettingsBilateralControl.Presenter get() {
    // Nothing is cached: each call resolves the DAO provider again and builds a new presenter
    // around whatever instance it returns.
    return newInstance(settingsDaoProvider.get());
  }

  public static SettingsBilateralControl_Presenter_Factory create(
      Provider<SettingsDao> settingsDaoProvider) {
    return new SettingsBilateralControl_Presenter_Factory(settingsDaoProvider);
  }

  public static SettingsBilateralControl.Presenter newInstance(SettingsDao settingsDao) {
    return new SettingsBilateralControl.Presenter(settingsDao);
  }
}
