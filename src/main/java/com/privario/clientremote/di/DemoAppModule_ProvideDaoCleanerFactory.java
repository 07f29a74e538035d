/*
 * Supplies a DaoCleaner built by DemoAppModule.provideDaoCleaner from ten dependencies. These are
 * Atlas, the settings, pairing, account, firmware-update-state and notification-state DAOs, SPAPI
 * preferences, the domain upload manager, a service connector and Cds. The instance stores one
 * Provider per dependency and resolves them only when get() is called. It then hands them to the
 * static provideDaoCleaner, which forwards them to the module and refuses a null result. Nothing
 * is cached, so each get() resolves all ten again and calls the module again.
 */
package com.privario.clientremote.di;

import com.privario.atlas.Atlas;
import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.data.clean.DaoCleaner;
import com.privario.nucleussmart.core.manager.DomainUploadManager;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.data.PairingDao;
import com.privario.spapi.data.SpapiPreferencesDao;
import com.privario.wfu.data.FirmwareUpdateStateDao;
import com.privario.wfu.data.WfuNotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideDaoCleanerFactory implements Factory<DaoCleaner> {
  // Module that builds the cleaner. Every get() and every direct provideDaoCleaner call goes
  // through its provideDaoCleaner method.
  private final DemoAppModule module;

  private final Provider<Atlas> atlasProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<PairingDao> pairingDaoProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider;

  // Named notificationStateDaoProvider, but it supplies a WfuNotificationStateDao. The name
  // matches the module parameter notificationStateDao.
  private final Provider<WfuNotificationStateDao> notificationStateDaoProvider;

  private final Provider<SpapiPreferencesDao> spapiPreferencesDaoProvider;

  private final Provider<DomainUploadManager> domainUploadManagerProvider;

  // Typed Connector<BaseSpapiService>, a different parameterized type from the
  // Connector<WfuSpapiService> that DemoAppModule_ProvideConnectorFactory supplies. Keep this type
  // argument in step with the module method's parameter when editing.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<Cds> cdsProvider;

  // The ten dependency types are all distinct, so putting an argument in the wrong position
  // anywhere in this class fails to compile rather than silently wiring the wrong object.
  public DemoAppModule_ProvideDaoCleanerFactory(DemoAppModule module, Provider<Atlas> atlasProvider,
      Provider<SettingsDao> settingsDaoProvider, Provider<PairingDao> pairingDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider,
      Provider<WfuNotificationStateDao> notificationStateDaoProvider,
      Provider<SpapiPreferencesDao> spapiPreferencesDaoProvider,
      Provider<DomainUploadManager> domainUploadManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Cds> cdsProvider) {
    this.module = module;
    this.atlasProvider = atlasProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.pairingDaoProvider = pairingDaoProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.firmwareUpdateStateDaoProvider = firmwareUpdateStateDaoProvider;
    this.notificationStateDaoProvider = notificationStateDaoProvider;
    this.spapiPreferencesDaoProvider = spapiPreferencesDaoProvider;
    this.domainUploadManagerProvider = domainUploadManagerProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public DaoCleaner get() {
    // Resolves atlas first and cds last, left to right. An exception from any provider stops
    // resolution at that point, and the module is never invoked.
    return provideDaoCleaner(module, atlasProvider.get(), settingsDaoProvider.get(), pairingDaoProvider.get(), atlasAccountDaoProvider.get(), firmwareUpdateStateDaoProvider.get(), notificationStateDaoProvider.get(), spapiPreferencesDaoProvider.get(), domainUploadManagerProvider.get(), serviceConnectorProvider.get(), cdsProvider.get());
  }

  // Equivalent to calling the constructor with the same arguments. No dependency is resolved here.
  public static DemoAppModule_ProvideDaoCleanerFactory create(DemoAppModule module,
      Provider<Atlas> atlasProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<PairingDao> pairingDaoProvider, Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider,
      Provider<WfuNotificationStateDao> notificationStateDaoProvider,
      Provider<SpapiPreferencesDao> spapiPreferencesDaoProvider,
      Provider<DomainUploadManager> domainUploadManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Cds> cdsProvider) {
    return new DemoAppModule_ProvideDaoCleanerFactory(module, atlasProvider, settingsDaoProvider, pairingDaoProvider, atlasAccountDaoProvider, firmwareUpdateStateDaoProvider, notificationStateDaoProvider, spapiPreferencesDaoProvider, domainUploadManagerProvider, serviceConnectorProvider, cdsProvider);
  }

  public static DaoCleaner provideDaoCleaner(DemoAppModule module, Atlas atlas,
      SettingsDao settingsDao, PairingDao pairingDao, AtlasAccountDao atlasAccountDao,
      FirmwareUpdateStateDao firmwareUpdateStateDao, WfuNotificationStateDao notificationStateDao,
      SpapiPreferencesDao spapiPreferencesDao, DomainUploadManager domainUploadManager,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, Cds cds) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException, so a
    // DaoCleaner obtained through this class is never null.
    return Preconditions.checkNotNullFromProvides(module.provideDaoCleaner(atlas, settingsDao, pairingDao, atlasAccountDao, firmwareUpdateStateDao, notificationStateDao, spapiPreferencesDao, domainUploadManager, serviceConnector, cds));
  }
}
