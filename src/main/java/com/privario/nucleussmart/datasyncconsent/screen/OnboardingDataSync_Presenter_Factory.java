/*
 * Builds OnboardingDataSync.Presenter instances from providers of Cds, AtlasAccountDao and
 * SettingsDao. It draws on three of the five dependencies used by
 * DataSyncConsent_Presenter_Factory but passes them in a different order: Cds, then the account
 * DAO, then the settings DAO. get() resolves each provider per call and returns a new Presenter.
 */
package com.privario.nucleussmart.datasyncconsent.screen;

import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.datasyncconsent.screen.OnboardingDataSync.Presenter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class OnboardingDataSync_Presenter_Factory implements Factory<Presenter> {
  private final Provider<Cds> cdsProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  public OnboardingDataSync_Presenter_Factory(
      Provider<Cds> cdsProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    this.cdsProvider = cdsProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public Presenter get() {
    // Providers are queried left to right on every call and nothing is cached, so repeated calls
    // give distinct Presenter objects.
    return new Presenter(
        cdsProvider.get(), atlasAccountDaoProvider.get(), settingsDaoProvider.get());
  }

  public static OnboardingDataSync_Presenter_Factory create(
      Provider<Cds> cdsProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    return new OnboardingDataSync_Presenter_Factory(
        cdsProvider, atlasAccountDaoProvider, settingsDaoProvider);
  }

  /** Proxies {@link OnboardingDataSync.Presenter#Presenter} */
  public static Presenter newInstance(
      Cds cds, AtlasAccountDao atlasAccountDao, SettingsDao settingsDao) {
    // Parameter order here is cds, atlasAccountDao, settingsDao, which matches get() here and
    // differs from the sibling DataSyncConsent factory.
    return new Presenter(cds, atlasAccountDao, settingsDao);
  }
}
