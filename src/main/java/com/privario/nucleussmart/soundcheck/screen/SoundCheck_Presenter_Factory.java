/*
 * Dagger factory for SoundCheck.Presenter, which needs six collaborators: a SPAPI service
 * connector, the sound check DAO, the processor operation manager, a filesystem access delegate,
 * an OS settings observable and the SpapiManager. get draws one value from each stored provider
 * and passes them to newInstance, which calls the presenter constructor. create and the public
 * constructor only store the providers, so nothing is resolved until get runs.
 */
package com.privario.nucleussmart.soundcheck.screen;

import com.privario.nucleussmart.core.data.SoundCheckDao;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.manager.ProcessorOperationManager;
import com.privario.sabretooth.util.OsSettingsStateObservable;
import com.privario.sabretooth.util.io.FilesystemAccessDelegate;
import com.privario.spapi.SpapiManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SoundCheck_Presenter_Factory implements Factory<SoundCheck.Presenter> {
  /**
   * Provider for the generic connector type BaseSpapiService.Connector<BaseSpapiService>, so a
   * binding must exist for exactly that parameterization.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<SoundCheckDao> soundCheckDaoProvider;

  private final Provider<ProcessorOperationManager> operationManagerProvider;

  private final Provider<FilesystemAccessDelegate> filesystemAccessDelegateProvider;

  private final Provider<OsSettingsStateObservable> osSettingsStateObservableProvider;

  private final Provider<SpapiManager> spapiManagerProvider;

  /**
   * Only stores the six providers. No dependency is requested here, so building the factory has no
   * side effects on the graph.
   */
  public SoundCheck_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SoundCheckDao> soundCheckDaoProvider,
      Provider<ProcessorOperationManager> operationManagerProvider,
      Provider<FilesystemAccessDelegate> filesystemAccessDelegateProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.soundCheckDaoProvider = soundCheckDaoProvider;
    this.operationManagerProvider = operationManagerProvider;
    this.filesystemAccessDelegateProvider = filesystemAccessDelegateProvider;
    this.osSettingsStateObservableProvider = osSettingsStateObservableProvider;
    this.spapiManagerProvider = spapiManagerProvider;
  }

  /**
   * Each call asks every provider again and constructs a new presenter. Unscoped providers
   * therefore hand each presenter its own fresh instances, while scoped ones may return shared
   * ones.
   */
  @Override
  public SoundCheck.Presenter get() {
    return newInstance(serviceConnectorProvider.get(), soundCheckDaoProvider.get(), operationManagerProvider.get(), filesystemAccessDelegateProvider.get(), osSettingsStateObservableProvider.get(), spapiManagerProvider.get());
  }

  /**
   * Static creation method the component uses. Its parameter order has to match the constructor's.
   */
  public static SoundCheck_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<SoundCheckDao> soundCheckDaoProvider,
      Provider<ProcessorOperationManager> operationManagerProvider,
      Provider<FilesystemAccessDelegate> filesystemAccessDelegateProvider,
      Provider<OsSettingsStateObservable> osSettingsStateObservableProvider,
      Provider<SpapiManager> spapiManagerProvider) {
    return new SoundCheck_Presenter_Factory(serviceConnectorProvider, soundCheckDaoProvider, operationManagerProvider, filesystemAccessDelegateProvider, osSettingsStateObservableProvider, spapiManagerProvider);
  }

  /**
   * The argument order mirrors the presenter constructor exactly. If that constructor changes its
   * parameters, this method and get must change in step.
   */
  public static SoundCheck.Presenter newInstance(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      SoundCheckDao soundCheckDao, ProcessorOperationManager operationManager,
      FilesystemAccessDelegate filesystemAccessDelegate,
      OsSettingsStateObservable osSettingsStateObservable, SpapiManager spapiManager) {
    return new SoundCheck.Presenter(serviceConnector, soundCheckDao, operationManager, filesystemAccessDelegate, osSettingsStateObservable, spapiManager);
  }
}
