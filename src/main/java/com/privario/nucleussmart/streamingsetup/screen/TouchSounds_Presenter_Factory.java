/*
 * Builds TouchSounds.Presenter instances for Dagger's Factory contract. create wraps two
 * providers. Each get call takes one OsSettingsStateObservable and one SettingsDao from them and
 * passes both to newInstance, which calls the presenter constructor.
 */
package com.privario.nucleussmart.streamingsetup.screen;

import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.util.OsSettingsStateObservable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TouchSounds_Presenter_Factory implements Factory<TouchSounds.Presenter> {
  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  public TouchSounds_Presenter_Factory(
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public TouchSounds.Presenter get() {
    // Nothing is cached here, so every call constructs a new presenter; any sharing comes from the
    // providers' own scoping.
    return newInstance(osSettingsStateObservableProvider.get(), settingsDaoProvider.get());
  }

  public static TouchSounds_Presenter_Factory create(
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    return new TouchSounds_Presenter_Factory(osSettingsStateObservableProvider, settingsDaoProvider);
  }

  /**
   * Lets callers that already hold both dependencies build a presenter without going through
   * providers.
   */
  public static TouchSounds.Presenter newInstance(
      OsSettingsStateObservable osSettingsStateObservable, SettingsDao settingsDao) {
    return new TouchSounds.Presenter(osSettingsStateObservable, settingsDao);
  }
}
