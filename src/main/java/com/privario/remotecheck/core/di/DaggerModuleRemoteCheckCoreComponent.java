/*
 * Builds and holds the object graph for remote-check screens running against the real back end,
 * from a common core module, a real-mode module, a Sabretooth component and a CDS component. The
 * Builder collects the four inputs and rejects nulls, and the private constructor then runs
 * initialize once to wire every Provider field. Objects wrapped in DoubleCheck are created on the
 * first get() and reused for the component's lifetime. The audio player and the three presenters
 * are rebuilt on each call from the stored module and Sabretooth component.
 */
package com.privario.remotecheck.core.di;

import com.privario.cds.Cds;
import com.privario.cds.CdsComponent;
import com.privario.cds.account.AtlasAccountDao;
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
import com.privario.sabretooth.data.ProcessorDao;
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
public final class DaggerModuleRemoteCheckCoreComponent implements ModuleRemoteCheckCoreComponent {
  private final DaggerModuleRemoteCheckCoreComponent moduleRemoteCheckCoreComponent = this;

  // Each Provider field below is assigned exactly once, in initialize, and never reassigned. The
  // DoubleCheck-wrapped ones cache their first result. The plain adapter ones ask the upstream
  // component again on every get().
  private Provider<RemoteCheckStateDao> provideRemoteCheckStateProvider;

  private Provider<FrameworkDependency> provideFrameworkDependencyProvider;

  private Provider<BaseSpapiService.Connector<BaseSpapiService>> provideBasicSpapiServiceProvider;

  private Provider<ModeManager> provideModeManagerProvider;

  private Provider<Cds> provideCdsProvider;

  private Provider<ProcessorDao> provideProcessorDaoProvider;

  private Provider<AtlasAccountDao> provideAtlasAccountDaoProvider;

  private Provider<RemoteCheckDao> provideRemoteCheckDaoProvider;

  private Provider<SpapiDao> provideSpapiDaoProvider;

  private Provider<SilenceUriProvider> provideSilenceUriProvider;

  private Provider<AudioFocusRequestManager> provideAudioFocusRequestManagerProvider;

  private Provider<AudioPlayerOutput> provideAudioPlayerOutputProvider;

  private Provider<AnalyticsLogger> provideAnalyticsLoggerProvider;

  private Provider<AnalyticsAdapter> provideAnalyticsAdapterProvider;

  // Kept as a field, not just passed to initialize, because the uncached methods below call into
  // it directly on each request.
  private final SabretoothComponent sabretoothComponent;

  // Read only by provideAudioPlayer, which goes back to this module on every call instead of
  // through a cached Provider.
  private final RealModeCoreModule realModeCoreModule;

  // Private, so the only way in is Builder.build. That method has already checked that all four
  // arguments are set and non-null.
  private DaggerModuleRemoteCheckCoreComponent(CommonCoreModule commonCoreModuleParam,
      RealModeCoreModule realModeCoreModuleParam, SabretoothComponent sabretoothComponentParam,
      CdsComponent cdsComponentParam) {
    this.sabretoothComponent = sabretoothComponentParam;
    this.realModeCoreModule = realModeCoreModuleParam;
    initialize(commonCoreModuleParam, realModeCoreModuleParam, sabretoothComponentParam, cdsComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // The order of assignments matters. Java passes the current field value into each factory, so a
  // provider used as an argument must be assigned on an earlier line. Otherwise the factory would
  // hold null and fail on its first get(). For example, the analytics adapter line must stay above
  // the analytics logger line.
  @SuppressWarnings("unchecked")
  private void initialize(final CommonCoreModule commonCoreModuleParam,
      final RealModeCoreModule realModeCoreModuleParam,
      final SabretoothComponent sabretoothComponentParam, final CdsComponent cdsComponentParam) {
    // Scoped, so provideRemoteCheckState and the diagnostics presenter share the one state DAO
    // instance.
    this.provideRemoteCheckStateProvider = DoubleCheck.provider(RealModeCoreModule_ProvideRemoteCheckStateFactory.create(realModeCoreModuleParam));
    this.provideFrameworkDependencyProvider = new FrameworkDependencyProvider(sabretoothComponentParam);
    this.provideBasicSpapiServiceProvider = new BasicSpapiServiceProvider(sabretoothComponentParam);
    // Only one ModeManager is ever made. Its framework-dependency and connector arguments are
    // pulled from Sabretooth by the plain adapters when that single instance is created.
    this.provideModeManagerProvider = DoubleCheck.provider(CommonCoreModule_ProvideModeManagerFactory.create(commonCoreModuleParam, provideFrameworkDependencyProvider, provideBasicSpapiServiceProvider));
    this.provideCdsProvider = new CdsProvider(cdsComponentParam);
    this.provideProcessorDaoProvider = new ProcessorDaoProvider(sabretoothComponentParam);
    this.provideAtlasAccountDaoProvider = new AtlasAccountDaoProvider(cdsComponentParam);
    // In real mode the DAO is built from five upstream providers: CDS and the account DAO from the
    // CDS component, and the processor DAO, framework dependency and connector from Sabretooth.
    this.provideRemoteCheckDaoProvider = DoubleCheck.provider(RealModeCoreModule_ProvideRemoteCheckDaoFactory.create(realModeCoreModuleParam, provideCdsProvider, provideProcessorDaoProvider, provideAtlasAccountDaoProvider, provideFrameworkDependencyProvider, provideBasicSpapiServiceProvider));
    // Given the scoped RemoteCheckDao provider, so the SpapiDao sees the same DAO instance that
    // provideRemoteCheckDao returns.
    this.provideSpapiDaoProvider = DoubleCheck.provider(CommonCoreModule_ProvideSpapiDaoFactory.create(commonCoreModuleParam, provideBasicSpapiServiceProvider, provideRemoteCheckDaoProvider));
    this.provideSilenceUriProvider = DoubleCheck.provider(CommonCoreModule_ProvideSilenceUriProviderFactory.create(commonCoreModuleParam));
    this.provideAudioFocusRequestManagerProvider = DoubleCheck.provider(CommonCoreModule_ProvideAudioFocusRequestManagerFactory.create(commonCoreModuleParam));
    this.provideAudioPlayerOutputProvider = DoubleCheck.provider(RealModeCoreModule_ProvideAudioPlayerOutputFactory.create(realModeCoreModuleParam));
    this.provideAnalyticsAdapterProvider = new AnalyticsAdapterProvider(sabretoothComponentParam);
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
    // Not cached here: each call asks the module again with a freshly fetched connector. A null
    // connector from Sabretooth ends in a NullPointerException before the module is reached.
    return RealModeCoreModule_ProvideAudioPlayerFactory.provideAudioPlayer(realModeCoreModule, Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  @Override
  public AudioPlayerOutput provideAudioPlayerOutput() {
    return provideAudioPlayerOutputProvider.get();
  }

  @Override
  public ConnectingProcessors.Presenter provideConnectingProcessorPresenter() {
    // The new keyword gives every caller its own presenter; only the connector it wraps comes from
    // Sabretooth.
    return new ConnectingProcessors.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  @Override
  public DiagnosticsContainer.Presenter provideDiagnosticsContainerPresenter() {
    // Mixes one scoped object, the shared state DAO, with two values fetched fresh from Sabretooth
    // on each call, each null-checked.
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

  // Collects the four required inputs. Each setter rejects null at once, and a later call to the
  // same setter replaces the earlier value.
  public static final class Builder {
    private CommonCoreModule commonCoreModule;

    private RealModeCoreModule realModeCoreModule;

    private SabretoothComponent sabretoothComponent;

    private CdsComponent cdsComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming the first of the four inputs still unset, checked in the
     * order common, real-mode, Sabretooth, CDS, so a half-filled builder never yields a component.
     */
    public ModuleRemoteCheckCoreComponent build() {
      Preconditions.checkBuilderRequirement(commonCoreModule, CommonCoreModule.class);
      Preconditions.checkBuilderRequirement(realModeCoreModule, RealModeCoreModule.class);
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(cdsComponent, CdsComponent.class);
      return new DaggerModuleRemoteCheckCoreComponent(commonCoreModule, realModeCoreModule, sabretoothComponent, cdsComponent);
    }

    public Builder cdsComponent(CdsComponent cdsComponent) {
      // Preconditions.checkNotNull throws NullPointerException here, so a null is caught at the
      // setter rather than at build time.
      this.cdsComponent = Preconditions.checkNotNull(cdsComponent);
      return this;
    }

    public Builder commonCoreModule(CommonCoreModule commonCoreModule) {
      this.commonCoreModule = Preconditions.checkNotNull(commonCoreModule);
      return this;
    }

    public Builder realModeCoreModule(RealModeCoreModule realModeCoreModule) {
      this.realModeCoreModule = Preconditions.checkNotNull(realModeCoreModule);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }
  }

  // Adapts the CDS component's account DAO method to a Provider. Each get() asks again with no
  // caching, and a null result becomes a NullPointerException saying the component returned null.
  private static final class AtlasAccountDaoProvider implements Provider<AtlasAccountDao> {
    private final CdsComponent cdsComponent;

    AtlasAccountDaoProvider(CdsComponent cdsComponent) {
      this.cdsComponent = cdsComponent;
    }

    @Override
    public AtlasAccountDao get() {
      return Preconditions.checkNotNullFromComponent(cdsComponent.provideAtlasAccountDao());
    }
  }

  // Shared by ModeManager, RemoteCheckDao and SpapiDao wiring. Every get() fetches the connector
  // from Sabretooth anew.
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

  // Only the scoped RemoteCheckDao reads this, so in practice it is asked once, when that DAO is
  // first built.
  private static final class CdsProvider implements Provider<Cds> {
    private final CdsComponent cdsComponent;

    CdsProvider(CdsComponent cdsComponent) {
      this.cdsComponent = cdsComponent;
    }

    @Override
    public Cds get() {
      return Preconditions.checkNotNullFromComponent(cdsComponent.provideCds());
    }
  }

  // Feeds the scoped analytics logger, which reads it when the logger is first created.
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

  // Consumed by both the ModeManager and RemoteCheckDao factories, each of which calls get() on
  // its own.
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

  // Feeds only the real-mode RemoteCheckDao, through the same null-checked, uncached lookup as the
  // other adapters.
  private static final class ProcessorDaoProvider implements Provider<ProcessorDao> {
    private final SabretoothComponent sabretoothComponent;

    ProcessorDaoProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public ProcessorDao get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideProcessorDao());
    }
  }
}
