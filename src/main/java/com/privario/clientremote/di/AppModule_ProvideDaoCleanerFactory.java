/*
 * Supplies a DaoCleaner to Dagger by delegating to AppModule.provideDaoCleaner. The constructor
 * stores the module and ten dependency providers. Each get() resolves all ten providers in
 * parameter order, because Java evaluates arguments left to right, and passes the values to the
 * static provideDaoCleaner proxy. The proxy invokes the module method and rejects a null result.
 * The factory caches nothing, so every get() runs the module method again.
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
public final class AppModule_ProvideDaoCleanerFactory implements Factory<DaoCleaner> {
  /**
   * The module whose provideDaoCleaner does the construction. It is the receiver in the static
   * proxy, so a null module makes the first get() fail with a NullPointerException.
   */
  private final AppModule module;

  /**
   * None of the Provider fields is queried at construction. Each is asked for a value only inside
   * get(), and again on every get().
   */
  private final Provider<Atlas> atlasProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<PairingDao> pairingDaoProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider;

  private final Provider<WfuNotificationStateDao> notificationStateDaoProvider;

  private final Provider<SpapiPreferencesDao> spapiPreferencesDaoProvider;

  private final Provider<DomainUploadManager> domainUploadManagerProvider;

  /**
   * The connector is typed with BaseSpapiService as its type argument, matching the
   * serviceConnector parameter of the proxy and of the module method.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<Cds> cdsProvider;

  public AppModule_ProvideDaoCleanerFactory(
      AppModule module,
      Provider<Atlas> atlasProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<PairingDao> pairingDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider,
      Provider<WfuNotificationStateDao> notificationStateDaoProvider,
      Provider<SpapiPreferencesDao> spapiPreferencesDaoProvider,
      Provider<DomainUploadManager> domainUploadManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Cds> cdsProvider) {
    // The constructor only stores references. Building the factory therefore cannot fail on a
    // dependency that is not yet resolvable.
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
    // Eleven arguments are passed: the module plus one value per provider. For example, if
    // atlasProvider.get() throws, the other nine providers are never called and the module method
    // is not reached.
    return provideDaoCleaner(
        module,
        atlasProvider.get(),
        settingsDaoProvider.get(),
        pairingDaoProvider.get(),
        atlasAccountDaoProvider.get(),
        firmwareUpdateStateDaoProvider.get(),
        notificationStateDaoProvider.get(),
        spapiPreferencesDaoProvider.get(),
        domainUploadManagerProvider.get(),
        serviceConnectorProvider.get(),
        cdsProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same arguments. It adds no checks and no
   * caching.
   */
  public static AppModule_ProvideDaoCleanerFactory create(
      AppModule module,
      Provider<Atlas> atlasProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<PairingDao> pairingDaoProvider,
      Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<FirmwareUpdateStateDao> firmwareUpdateStateDaoProvider,
      Provider<WfuNotificationStateDao> notificationStateDaoProvider,
      Provider<SpapiPreferencesDao> spapiPreferencesDaoProvider,
      Provider<DomainUploadManager> domainUploadManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Cds> cdsProvider) {
    return new AppModule_ProvideDaoCleanerFactory(
        module,
        atlasProvider,
        settingsDaoProvider,
        pairingDaoProvider,
        atlasAccountDaoProvider,
        firmwareUpdateStateDaoProvider,
        notificationStateDaoProvider,
        spapiPreferencesDaoProvider,
        domainUploadManagerProvider,
        serviceConnectorProvider,
        cdsProvider);
  }

  /**
   * Proxies {@link AppModule#provideDaoCleaner(
   * Atlas, SettingsDao, PairingDao, AtlasAccountDao, FirmwareUpdateStateDao,
   * WfuNotificationStateDao, SpapiPreferencesDao, DomainUploadManager,
   * BaseSpapiService.Connector, Cds)}.
   */
  public static DaoCleaner provideDaoCleaner(
      AppModule instance,
      Atlas atlas,
      SettingsDao settingsDao,
      PairingDao pairingDao,
      AtlasAccountDao accountDao,
      FirmwareUpdateStateDao firmwareUpdateStateDao,
      WfuNotificationStateDao notificationStateDao,
      SpapiPreferencesDao spapiPreferencesDao,
      DomainUploadManager domainUploadManager,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      Cds cds) {
    // checkNotNullFromProvides returns the same reference when it is non-null and throws
    // NullPointerException when the module returns null. Callers of get() therefore never receive
    // a null DaoCleaner.
    return Preconditions.checkNotNullFromProvides(
        instance.provideDaoCleaner(
            atlas,
            settingsDao,
            pairingDao,
            accountDao,
            firmwareUpdateStateDao,
            notificationStateDao,
            spapiPreferencesDao,
            domainUploadManager,
            serviceConnector,
            cds));
  }
}
