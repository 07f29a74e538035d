/*
 * Dagger factory that creates a SoundCheckIntro.Presenter, handing its constructor the SettingsDao
 * taken from the provider on each get call.
 */
package com.privario.nucleussmart.soundcheck.screen;

import com.privario.nucleussmart.core.data.SettingsDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SoundCheckIntro_Presenter_Factory implements Factory<SoundCheckIntro.Presenter> {
  private final Provider<SettingsDao> settingsDaoProvider;

  public SoundCheckIntro_Presenter_Factory(Provider<SettingsDao> settingsDaoProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
  }

  /**
   * Builds a new presenter on every call. No instance is cached here.
   */
  @Override
  public SoundCheckIntro.Presenter get() {
    return newInstance(settingsDaoProvider.get());
  }

  public static SoundCheckIntro_Presenter_Factory create(
      Provider<SettingsDao> settingsDaoProvider) {
    return new SoundCheckIntro_Presenter_Factory(settingsDaoProvider);
  }

  /**
   * Static entry point that calls the presenter constructor directly, used when the dependency is
   * already at hand.
   */
  public static SoundCheckIntro.Presenter newInstance(SettingsDao settingsDao) {
    return new SoundCheckIntro.Presenter(settingsDao);
  }
}
