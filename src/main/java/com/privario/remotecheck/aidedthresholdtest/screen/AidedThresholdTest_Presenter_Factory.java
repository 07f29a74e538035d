/*
 * Builds the Presenter for the aided threshold test screen by taking one value from each of eight
 * injected providers and passing them to the Presenter constructor. The static create method wraps
 * the providers in a factory. Each get() resolves every provider and then delegates to
 * newInstance. newInstance holds the only construction path, so code that already has plain values
 * can build a Presenter without providers. The only state is the set of providers stored at
 * construction.
 */
package com.privario.remotecheck.aidedthresholdtest.screen;

import com.privario.remotecheck.aidedthresholdtest.data.AidedThresholdTestStateDao;
import com.privario.remotecheck.aidedthresholdtest.util.AttFilesProvider;
import com.privario.remotecheck.core.analytics.AnalyticsLogger;
import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager;
import com.privario.remotecheck.core.player.AudioPlayer;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class AidedThresholdTest_Presenter_Factory implements Factory<AidedThresholdTest.Presenter> {
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<AidedThresholdTestStateDao> aidedThresholdTestStateDaoProvider;

  private final Provider<RemoteCheckDao> remoteCheckDaoProvider;

  /**
   * Supplies the AudioPlayer that the Presenter receives as its fourth constructor argument.
   */
  private final Provider<AudioPlayer> frequencyPlayerProvider;

  private final Provider<AttFilesProvider> attFilesProvider;

  private final Provider<MeasurementSessionManager> sessionManagerProvider;

  private final Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Only stores the providers and resolves none of them, so a failing provider shows up when get()
   * is called, not here.
   */
  public AidedThresholdTest_Presenter_Factory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<AidedThresholdTestStateDao> aidedThresholdTestStateDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<AudioPlayer> frequencyPlayerProvider,
      Provider<AttFilesProvider> attFilesProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.aidedThresholdTestStateDaoProvider = aidedThresholdTestStateDaoProvider;
    this.remoteCheckDaoProvider = remoteCheckDaoProvider;
    this.frequencyPlayerProvider = frequencyPlayerProvider;
    this.attFilesProvider = attFilesProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.audioFocusRequestManagerProvider = audioFocusRequestManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public AidedThresholdTest.Presenter get() {
    // Java evaluates arguments left to right, so the providers are resolved in the listed order on
    // every call, and each call constructs a new Presenter. Whether the dependencies inside it are
    // shared between Presenters depends on the providers' own scoping.
    return newInstance(serviceConnectorProvider.get(), aidedThresholdTestStateDaoProvider.get(), remoteCheckDaoProvider.get(), frequencyPlayerProvider.get(), attFilesProvider.get(), sessionManagerProvider.get(), audioFocusRequestManagerProvider.get(), analyticsLoggerProvider.get());
  }

  /**
   * Static counterpart of the constructor that Dagger components call. It returns a new factory
   * that holds the same providers.
   */
  public static AidedThresholdTest_Presenter_Factory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<AidedThresholdTestStateDao> aidedThresholdTestStateDaoProvider,
      Provider<RemoteCheckDao> remoteCheckDaoProvider,
      Provider<AudioPlayer> frequencyPlayerProvider,
      Provider<AttFilesProvider> attFilesProvider,
      Provider<MeasurementSessionManager> sessionManagerProvider,
      Provider<AudioFocusRequestManager> audioFocusRequestManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new AidedThresholdTest_Presenter_Factory(serviceConnectorProvider, aidedThresholdTestStateDaoProvider, remoteCheckDaoProvider, frequencyPlayerProvider, attFilesProvider, sessionManagerProvider, audioFocusRequestManagerProvider, analyticsLoggerProvider);
  }

  /**
   * Takes already-resolved values and constructs the Presenter. get() routes through this method,
   * so any change to the constructor's parameters only has to be matched here and in the argument
   * list above.
   */
  public static AidedThresholdTest.Presenter newInstance(BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      AidedThresholdTestStateDao aidedThresholdTestStateDao, RemoteCheckDao remoteCheckDao,
      AudioPlayer frequencyPlayer, AttFilesProvider attFilesProvider,
      MeasurementSessionManager sessionManager, AudioFocusRequestManager audioFocusRequestManager,
      AnalyticsLogger analyticsLogger) {
    return new AidedThresholdTest.Presenter(serviceConnector, aidedThresholdTestStateDao, remoteCheckDao, frequencyPlayer, attFilesProvider, sessionManager, audioFocusRequestManager, analyticsLogger);
  }
}
