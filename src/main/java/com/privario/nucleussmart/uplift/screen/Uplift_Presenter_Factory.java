/*
 * Builds Uplift.Presenter instances for Dagger from six dependency providers, including a
 * DomainUploadManager and the Cds store. The constructor and create() only keep the providers.
 * get() resolves each provider once per call and forwards the values to newInstance, which alone
 * invokes the presenter constructor. Whether two presenters share a dependency follows from how
 * each provider is bound, since this factory caches nothing.
 */
package com.privario.nucleussmart.uplift.screen;

import com.privario.atlas.Atlas;
import com.privario.cds.Cds;
import com.privario.cds.account.AtlasAccountDao;
import com.privario.nucleussmart.core.data.SettingsDao;
import com.privario.nucleussmart.core.manager.DomainUploadManager;
import com.privario.sabretooth.connection.BaseSpapiService;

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
public final class Uplift_Presenter_Factory implements Factory<Uplift.Presenter> {
  // Unresolved providers. Each one is read only inside get(), so building the factory never forces
  // a dependency to be created.
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<Atlas> atlasProvider;

  private final Provider<AtlasAccountDao> atlasAccountDaoProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<DomainUploadManager> domainUploadManagerProvider;

  private final Provider<Cds> cdsProvider;

  public Uplift_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Atlas> atlasProvider, Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<DomainUploadManager> domainUploadManagerProvider, Provider<Cds> cdsProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.atlasProvider = atlasProvider;
    this.atlasAccountDaoProvider = atlasAccountDaoProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.domainUploadManagerProvider = domainUploadManagerProvider;
    this.cdsProvider = cdsProvider;
  }

  @Override
  public Uplift.Presenter get() {
    // The argument order is connector, Atlas, account DAO, settings, upload manager, then Cds.
    // This differs from the UpliftLoading factory, so the two cannot be edited by copying one call
    // into the other.
    return newInstance(serviceConnectorProvider.get(), atlasProvider.get(), atlasAccountDaoProvider.get(), settingsDaoProvider.get(), domainUploadManagerProvider.get(), cdsProvider.get());
  }

  // Returns a new factory per call that wraps the given providers. It behaves the same as calling
  // the public constructor.
  public static Uplift_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<Atlas> atlasProvider, Provider<AtlasAccountDao> atlasAccountDaoProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<DomainUploadManager> domainUploadManagerProvider, Provider<Cds> cdsProvider) {
    return new Uplift_Presenter_Factory(serviceConnectorProvider, atlasProvider, atlasAccountDaoProvider, settingsDaoProvider, domainUploadManagerProvider, cdsProvider);
  }

  // Direct construction entry for callers that already hold all six dependencies. The values pass
  // straight to the presenter constructor in the same order.
  public static Uplift.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector, Atlas atlas,
      AtlasAccountDao atlasAccountDao, SettingsDao settingsDao,
      DomainUploadManager domainUploadManager, Cds cds) {
    return new Uplift.Presenter(serviceConnector, atlas, atlasAccountDao, settingsDao, domainUploadManager, cds);
  }
}
