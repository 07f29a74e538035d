/*
 * Builds a PrivacySettingsDao from three dependencies that are pulled from their Providers at the
 * moment get() runs and passed to RealAndDemoModeSharedModule. Because the providers are read
 * lazily, whatever scoping they carry decides whether the same Cds, AtlasAccountDao and
 * FrameworkDependency are reused across calls. The static providePrivacySettingsDao accepts
 * already-resolved instances, letting a caller bypass the providers.
 */
package com.privario.clientremote.di;

import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.PrivacySettingsDao;
import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RealAndDemoModeSharedModule_ProvidePrivacySettingsDaoFactory implements Factory<PrivacySettingsDao> {
  private final RealAndDemoModeSharedModule module;

  // Each of the three Provider fields is queried once per get() call, never at construction time.
  private final Provider<Cds> cdsProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  public RealAndDemoModeSharedModule_ProvidePrivacySettingsDaoFactory(
      RealAndDemoModeSharedModule module, Provider<Cds> cdsProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider) {
    this.module = module;
    this.cdsProvider = cdsProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
  }

  @Override
  public PrivacySettingsDao get() {
    // The providers are read left to right: Cds, then AtlasAccountDao, then FrameworkDependency,
    // so a failure in an earlier one stops the later ones from being asked.
    return providePrivacySettingsDao(module, cdsProvider.get(), atlasAccountDaoProvider.get(), frameworkDependencyProvider.get());
  }

  public static RealAndDemoModeSharedModule_ProvidePrivacySettingsDaoFactory create(
      RealAndDemoModeSharedModule module, Provider<Cds> cdsProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider) {
    return new RealAndDemoModeSharedModule_ProvidePrivacySettingsDaoFactory(module, cdsProvider, atlasAccountDaoProvider, frameworkDependencyProvider);
  }

  public static PrivacySettingsDao providePrivacySettingsDao(RealAndDemoModeSharedModule instance,
      Cds cds, AtlasAccountDao accountDao, FrameworkDependency frameworkDependency) {
    return Preconditions.checkNotNullFromProvides(instance.providePrivacySettingsDao(cds, accountDao, frameworkDependency));
  }
}
