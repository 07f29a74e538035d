/*
 * Builds SystemSounds.Presenter instances for Dagger from an OsSettingsStateObservable and a
 * SettingsDao. Both providers are stored at construction. Each get() resolves them and hands them
 * to newInstance, which calls the presenter constructor. Each call therefore yields a new
 * presenter wired to whatever observable and DAO the providers return.
 */
package com.privario.nucleussmart.streamingsetup.screen;

import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.sabretooth.util.OsSettingsStateObservable;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SystemSounds_Presenter_Factory implements Factory<SystemSounds.Presenter> {
  // Provider of the observable for operating-system settings state, read anew on each get() call.
  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  public SystemSounds_Presenter_Factory(
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public SystemSounds.Presenter get() {
    // The observable is resolved before the DAO; this order matches the presenter constructor's
    // parameters.
    return newInstance(osSettingsStateObservableProvider.get(), settingsDaoProvider.get());
  }

  public static SystemSounds_Presenter_Factory create(
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    return new SystemSounds_Presenter_Factory(osSettingsStateObservableProvider, settingsDaoProvider);
  }

  public static SystemSounds.Presenter newInstance(
      OsSettingsStateObservable osSettingsStateObservable, SettingsDao settingsDao) {
    // Public static builder for callers that already hold both dependencies and do not want to go
    // through the providers.
    return new SystemSounds.Presenter(osSettingsStateObservable, settingsDao);
  }
}
