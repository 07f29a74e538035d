/*
 * Supplies a RemoteCheckSettingsDao by calling the no-argument provideRemoteCheckSettingsDao on
 * the demo-mode module held since construction. Every get call asks the module again, and this
 * class keeps no result between calls.
 */
package com.privario.remotecheck.home.di;

import com.privario.remotecheck.core.data.RemoteCheckSettingsDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteCheckDemoModeHomeModule_ProvideRemoteCheckSettingsDaoFactory implements Factory<RemoteCheckSettingsDao> {
  private final RemoteCheckDemoModeHomeModule module;

  public RemoteCheckDemoModeHomeModule_ProvideRemoteCheckSettingsDaoFactory(
      RemoteCheckDemoModeHomeModule module) {
    this.module = module;
  }

  @Override
  public RemoteCheckSettingsDao get() {
    return provideRemoteCheckSettingsDao(module);
  }

  public static RemoteCheckDemoModeHomeModule_ProvideRemoteCheckSettingsDaoFactory create(
      RemoteCheckDemoModeHomeModule module) {
    return new RemoteCheckDemoModeHomeModule_ProvideRemoteCheckSettingsDaoFactory(module);
  }

  public static RemoteCheckSettingsDao provideRemoteCheckSettingsDao(
      RemoteCheckDemoModeHomeModule instance) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so
    // callers never receive a null DAO from this path.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteCheckSettingsDao());
  }
}
