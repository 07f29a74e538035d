/*
 * Creates ImplantCheck.Presenter instances for Dagger, wiring seven collaborators: the
 * remote-check and implant-check DAOs, the SPAPI DAO, the measurement session manager, the audio
 * focus request manager, the SPAPI connector and a framework dependency. create builds the factory
 * from providers. get() resolves all seven and passes them by position to newInstance, which calls
 * the Presenter constructor. No value is cached or checked for null along this path.
 */
package com.privario.remotecheck.implantcheck.screen;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.data.SpapiDao;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager;
import com.privario.remotecheck.implantcheck.data.ImplantCheckDao;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ImplantCheck_Presenter_Factory implements Factory<ImplantCheck.Presenter> {
  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  private final Provider<ImplantCheckDao> implantCheckDaoProvider;

  private final Provider<SpapiDao> spapiDaoProvider;

  /**
   * This is the same manager type the intro screen's presenter receives; whether both screens get
   * one instance is decided by the binding behind this provider.
   */
  private final Provider<MeasurementSessionManager> sessionManagerProvider;

  private final Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider;

  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  /**
   * Only stores the providers and calls none of them, so no collaborator is created until get()
   * runs.
   */
  public ImplantCheck_Presenter_Factory(
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<ImplantCheckDao> implantCheckDaoProvider,
      Provider<SpapiDao> spapiDaoProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider) {
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
    this.implantCheckDaoProvider = implantCheckDaoProvider;
    this.spapiDaoProvider = spapiDaoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.audioFocusRequestManagerProvider = audioFocusRequestManagerProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
  }

  @Override
  public ImplantCheck.Presenter get() {
    // Each call resolves all seven providers in the order newInstance declares them and returns a
    // new Presenter. If one provider throws, the later providers are not called and the
    // constructor does not run.
    return newInstance(
        remoteCheckDaoProvider.get(),
        implantCheckDaoProvider.get(),
        spapiDaoProvider.get(),
        sessionManagerProvider.get(),
        audioFocusRequestManagerProvider.get(),
        serviceConnectorProvider.get(),
        frameworkDependencyProvider.get());
  }

  public static ImplantCheck_Presenter_Factory create(
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<ImplantCheckDao> implantCheckDaoProvider,
      Provider<SpapiDao> spapiDaoProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<FrameworkDependency> frameworkDependencyProvider) {
    return new ImplantCheck_Presenter_Factory(
        remoteCheckDaoProvider,
        implantCheckDaoProvider,
        spapiDaoProvider,
        sessionManagerProvider,
        audioFocusRequestManagerProvider,
        serviceConnectorProvider,
        frameworkDependencyProvider);
  }

  /**
   * Can also be called with collaborators already built, creating a Presenter without going
   * through providers; the argument order must match the Presenter constructor.
   */
  public static ImplantCheck.Presenter newInstance(
      RemoteCheckDao remoteCheckDao,
      ImplantCheckDao implantCheckDao,
      SpapiDao spapiDao,
      MeasurementSessionManager sessionManager,
      AudioFocusRequestManager audioFocusRequestManager,
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      FrameworkDependency frameworkDependency) {
    return new ImplantCheck.Presenter(
        remoteCheckDao,
        implantCheckDao,
        spapiDao,
        sessionManager,
        audioFocusRequestManager,
        serviceConnector,
        frameworkDependency);
  }
}
