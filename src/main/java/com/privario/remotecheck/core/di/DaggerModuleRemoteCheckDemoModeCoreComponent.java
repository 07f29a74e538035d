/*
 * Builds the object graph for remote-check screens in demo mode, swapping the real-mode module for
 * a demo module while reusing the common core module and the Sabretooth component. Wiring matches
 * the real-mode component, except that the RemoteCheckDao is made from the demo module plus the
 * Sabretooth connector alone, so no CDS-backed adapters exist. The Builder still requires a CDS
 * component, and initialize receives it. Scoped objects are cached through DoubleCheck, while the
 * audio player and the presenters are rebuilt on each call.
 */
package com.privario.remotecheck.core.di;

import com.privario.cds.CdsComponent;
import com.privario.remotecheck.core.analytics.AnalyticsLogger;
import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.data.RemoteCheckStateDao;
import com.privario.remotecheck.core.data.SpapiDao;
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager;
import com.privario.remotecheck.core.player.AudioPlayer;
import com.privario.remotecheck.core.player.AudioPlayerOutput;
import com.privario.remotecheck.core.player.SilenceUriProvider;
import com.privario.remotecheck.core.screen.ConnectingProcessors;
import com.privario.remotecheck.core.screen.DiagnosticsContainer;
import com.privario.remotecheck.core.screen.RemoteCheckProcessorAlertsModal;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.di.SabretoothComponent;
import com.privario.sabretooth.manager.mode.ModeManager;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.analytics.AnalyticsAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerModuleRemoteCheckDemoModeCoreComponent implements ModuleRemoteCheckDemoModeCoreComponent {
  private final DaggerModuleRemoteCheckDemoModeCoreComponent moduleRemoteCheckDemoModeCoreComponent = this;

  // Assigned once in initialize. DoubleCheck-wrapped entries hand out one instance per component,
  // and plain adapter entries re-query Sabretooth on each get().
  private Provider<RemoteCheckStateDao> provideRemoteCheckStateProvider;

  private Provider<FrameworkDependency> provideFrameworkDependencyProvider;

  private Provider<BaseSpapiService.Connector<BaseSpapiService>> provideBasicSpapiServiceProvider;

  private Provider<ModeManager> provideModeManagerProvider;

  private Provider<RemoteCheckDao> provideRemoteCheckDaoProvider;

  private Provider<SpapiDao> provideSpapiDaoProvider;

  private Provider<SilenceUriProvider> provideSilenceUriProvider;

  private Provider<AudioFocusRequestManager> provideAudioFocusRequestManagerProvider;

  private Provider<AudioPlayerOutput> provideAudioPlayerOutputProvider;

  private Provider<AnalyticsLogger> provideAnalyticsLoggerProvider;

  private Provider<AnalyticsAdapter> provideAnalyticsAdapterProvider;

  // Held so the uncached presenter and audio-player methods can reach Sabretooth directly on every
  // call.
  private final SabretoothComponent sabretoothComponent;

  // Used after construction only by provideAudioPlayer. The other demo-module objects are captured
  // in factories during initialize.
  private final DemoModeCoreModule demoModeCoreModule;

  // Reached only from Builder.build, after all four inputs have been checked as present.
  private DaggerModuleRemoteCheckDemoModeCoreComponent(CommonCoreModule commonCoreModuleParam,
      DemoModeCoreModule demoModeCoreModuleParam,
      SabretoothComponent sabretoothComponentParam, CdsComponent cdsComponentParam) {
    this.sabretoothComponent = sabretoothComponentParam;
    this.demoModeCoreModule = demoModeCoreModuleParam;
    initialize(commonCoreModuleParam, demoModeCoreModuleParam, sabretoothComponentParam, cdsComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // Each provider passed as an argument must already be assigned. A factory given a not-yet-set
  // field would keep that null and fail later when get() runs.
  @SuppressWarnings("unchecked")
  private void initialize(final CommonCoreModule commonCoreModuleParam,
      final DemoModeCoreModule demoModeCoreModuleParam,
      final SabretoothComponent sabretoothComponentParam, final CdsComponent cdsComponentParam) {
    // The demo module supplies this scoped state DAO, which provideRemoteCheckState and the
    // diagnostics presenter share.
    this.provideRemoteCheckStateProvider = DoubleCheck.provider(DemoModeCoreModule_ProvideRemoteCheckStateFactory.create(demoModeCoreModuleParam));
    this.provideFrameworkDependencyProvider = new FrameworkDependencyProvider(sabretoothComponentParam);
    this.provideBasicSpapiServiceProvider = new BasicSpapiServiceProvider(sabretoothComponentParam);
    this.provideModeManagerProvider = DoubleCheck.provider(CommonCoreModule_ProvideModeManagerFactory.create(commonCoreModuleParam, provideFrameworkDependencyProvider, provideBasicSpapiServiceProvider));
    // Unlike real mode, the demo DAO depends only on the Sabretooth connector. DoubleCheck still
    // limits it to one instance.
    this.provideRemoteCheckDaoProvider = DoubleCheck.provider(DemoModeCoreModule_ProvideRemoteCheckDaoFactory.create(demoModeCoreModuleParam, provideBasicSpapiServiceProvider));
    // Receives the scoped DAO provider assigned on the line above, so this line cannot move above
    // it.
    this.provideSpapiDaoProvider = DoubleCheck.provider(CommonCoreModule_ProvideSpapiDaoFactory.create(commonCoreModuleParam, provideBasicSpapiServiceProvider, provideRemoteCheckDaoProvider));
    this.provideSilenceUriProvider = DoubleCheck.provider(CommonCoreModule_ProvideSilenceUriProviderFactory.create(commonCoreModuleParam));
    this.provideAudioFocusRequestManagerProvider = DoubleCheck.provider(CommonCoreModule_ProvideAudioFocusRequestManagerFactory.create(commonCoreModuleParam));
    // The demo module decides the audio output, and it is cached after the first request.
    this.provideAudioPlayerOutputProvider = DoubleCheck.provider(DemoModeCoreModule_ProvideAudioPlayerOutputFactory.create(demoModeCoreModuleParam));
    this.provideAnalyticsAdapterProvider = new AnalyticsAdapterProvider(sabretoothComponentParam);
    // Depends on the analytics adapter provider assigned just before it.
    this.provideAnalyticsLoggerProvider = DoubleCheck.provider(CommonCoreModule_ProvideAnalyticsLoggerFactory.create(commonCoreModuleParam, provideAnalyticsAdapterProvider));
  }

  @Override
  public AnalyticsLogger provideAnalyticsLogger() {
    return provideAnalyticsLoggerProvider.get();
  }

  @Override
  public AudioFocusRequestManager provideAudioFocusRequestManager() {
    return provideAudioFocusRequestManagerProvider.get();
  }

  @Override
  public AudioPlayer provideAudioPlayer() {
    // Calls the demo module anew every time with a connector fetched from Sabretooth, which must
    // not be null.
    return DemoModeCoreModule_ProvideAudioPlayerFactory.provideAudioPlayer(demoModeCoreModule, Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  @Override
  public AudioPlayerOutput provideAudioPlayerOutput() {
    return provideAudioPlayerOutputProvider.get();
  }

  @Override
  public ConnectingProcessors.Presenter provideConnectingProcessorPresenter() {
    return new ConnectingProcessors.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  @Override
  public DiagnosticsContainer.Presenter provideDiagnosticsContainerPresenter() {
    // Combines the shared state DAO with a diagnostics file sender and application configuration,
    // both looked up from Sabretooth on each call.
    return new DiagnosticsContainer.Presenter(provideRemoteCheckStateProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideDiagnosticsFileSender()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()));
  }

  @Override
  public ModeManager provideModeManager() {
    return provideModeManagerProvider.get();
  }

  @Override
  public RemoteCheckDao provideRemoteCheckDao() {
    return provideRemoteCheckDaoProvider.get();
  }

  @Override
  public RemoteCheckProcessorAlertsModal.Presenter provideRemoteCheckProcessorAlertsModalPresenter(
      ) {
    // Every call makes a new presenter around the current connector.
    return new RemoteCheckProcessorAlertsModal.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  @Override
  public RemoteCheckStateDao provideRemoteCheckState() {
    return provideRemoteCheckStateProvider.get();
  }

  @Override
  public SilenceUriProvider provideSilenceUriProvider() {
    return provideSilenceUriProvider.get();
  }

  @Override
  public SpapiDao provideSpapiDao() {
    return provideSpapiDaoProvider.get();
  }

  // Needs all four inputs, including the CDS component. Each setter throws on null, and repeated
  // calls keep the last value.
  public static final class Builder {
    private CommonCoreModule commonCoreModule;

    private DemoModeCoreModule demoModeCoreModule;

    private SabretoothComponent sabretoothComponent;

    private CdsComponent cdsComponent;

    private Builder() {
    }

    /**
     * Checks the four inputs in the order common, demo, Sabretooth, CDS, and throws
     * IllegalStateException for the first one missing.
     */
    public ModuleRemoteCheckDemoModeCoreComponent build() {
      Preconditions.checkBuilderRequirement(commonCoreModule, CommonCoreModule.class);
      Preconditions.checkBuilderRequirement(demoModeCoreModule, DemoModeCoreModule.class);
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(cdsComponent, CdsComponent.class);
      return new DaggerModuleRemoteCheckDemoModeCoreComponent(commonCoreModule, demoModeCoreModule, sabretoothComponent, cdsComponent);
    }

    public Builder cdsComponent(CdsComponent cdsComponent) {
      this.cdsComponent = Preconditions.checkNotNull(cdsComponent);
      return this;
    }

    public Builder commonCoreModule(CommonCoreModule commonCoreModule) {
      this.commonCoreModule = Preconditions.checkNotNull(commonCoreModule);
      return this;
    }

    public Builder demoModeCoreModule(DemoModeCoreModule demoModeCoreModule) {
      this.demoModeCoreModule = Preconditions.checkNotNull(demoModeCoreModule);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }
  }

  // Used by the ModeManager, RemoteCheckDao and SpapiDao factories. Each get() asks Sabretooth
  // again and rejects a null result.
  private static final class BasicSpapiServiceProvider implements Provider<BaseSpapiService.Connector<BaseSpapiService>> {
    private final SabretoothComponent sabretoothComponent;

    BasicSpapiServiceProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public BaseSpapiService.Connector<BaseSpapiService> get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService());
    }
  }

  // Read by the analytics logger factory when the cached logger is first built.
  private static final class AnalyticsAdapterProvider implements Provider<AnalyticsAdapter> {
    private final SabretoothComponent sabretoothComponent;

    AnalyticsAdapterProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public AnalyticsAdapter get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideAnalyticsAdapter());
    }
  }

  // Only the ModeManager factory uses this in demo mode, fetching from Sabretooth with a null
  // check on each get().
  private static final class FrameworkDependencyProvider implements Provider<FrameworkDependency> {
    private final SabretoothComponent sabretoothComponent;

    FrameworkDependencyProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public FrameworkDependency get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency());
    }
  }
}
