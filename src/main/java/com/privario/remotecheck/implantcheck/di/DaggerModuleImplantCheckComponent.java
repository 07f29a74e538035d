/*
 * Builds the presenters of the implant check screens for a live measurement session. The Builder
 * gathers two parent components and two modules, and the constructor stores the parents.
 * initialize turns parent provision methods into Provider adapters, eight of which feed the
 * session module's factory. The resulting measurement session manager and the ImplantCheckDao are
 * each cached per component instance, so all three presenter methods share them, while the other
 * presenter arguments are fetched from the parents on every call. A component is usable once build
 * returns it, since the constructor sets every provider field.
 */
package com.privario.remotecheck.implantcheck.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.player.AudioPlayer;
import com.privario.remotecheck.core.player.SilenceUriProvider;
import com.privario.remotecheck.core.screen.AudiometryContainer;
import com.privario.remotecheck.implantcheck.data.ImplantCheckDao;
import com.privario.remotecheck.implantcheck.screen.ImplantCheck;
import com.privario.remotecheck.implantcheck.screen.ImplantCheckIntro;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.di.SabretoothComponent;
import com.privario.sabretooth.manager.ProcessorOperationManager;
import com.privario.sabretooth.manager.mode.ModeManager;
import com.privario.sabretooth.model.ApplicationState;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerModuleImplantCheckComponent implements ModuleImplantCheckComponent {
  private final DaggerModuleImplantCheckComponent moduleImplantCheckComponent = this;

  // The first eight providers are the session manager's inputs; each is an adapter that queries a
  // parent component on every get().
  private Provider<ModeManager> provideModeManagerProvider;

  private Provider<ProcessorOperationManager> provideProcessorOperationManagerProvider;

  private Provider<BaseSpapiService.Connector<BaseSpapiService>> provideBasicSpapiServiceProvider;

  private Provider<FrameworkDependency> provideFrameworkDependencyProvider;

  private Provider<SilenceUriProvider> provideSilenceUriProvider;

  private Provider<AudioPlayer> provideAudioPlayerProvider;

  // Supplies an RxJava Observable, so the session manager receives a stream of ApplicationState
  // values rather than a single value.
  private Provider<Observable<ApplicationState>> provideApplicationStateObservableProvider;

  private Provider<NetworkConnectivity> provideNetworkConnectivityProvider;

  // Cached through DoubleCheck, unlike the eight input providers, so every get() returns one
  // instance.
  private Provider<MeasurementSessionManager> provideMeasurementSessionManagerProvider;

  private Provider<RemoteCheckDao> provideRemoteCheckDaoProvider;

  // Also cached; built from the module and the RemoteCheckDao adapter.
  private Provider<ImplantCheckDao> provideImplantCheckDaoProvider;

  // Used directly by the presenter methods for dependencies that are not cached.
  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final SabretoothComponent sabretoothComponent;

  private DaggerModuleImplantCheckComponent(ImplantCheckModule implantCheckModuleParam,
      ImplantCheckAudiometrySessionModule implantCheckAudiometrySessionModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    this.sabretoothComponent = sabretoothComponentParam;
    // The parent fields are set first; initialize then assigns every provider from the same
    // arguments.
    initialize(implantCheckModuleParam, implantCheckAudiometrySessionModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ImplantCheckModule implantCheckModuleParam,
      final ImplantCheckAudiometrySessionModule implantCheckAudiometrySessionModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    // Creating these adapters calls nothing on the parents; a parent provision method runs only
    // when the adapter's get() is called.
    this.provideModeManagerProvider = new com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideModeManager(remoteCheckCoreComponentParam);
    this.provideProcessorOperationManagerProvider = new com_privario_sabretooth_di_SabretoothComponent_provideProcessorOperationManager(sabretoothComponentParam);
    this.provideBasicSpapiServiceProvider = new com_privario_sabretooth_di_SabretoothComponent_provideBasicSpapiService(sabretoothComponentParam);
    this.provideFrameworkDependencyProvider = new com_privario_sabretooth_di_SabretoothComponent_provideFrameworkDependency(sabretoothComponentParam);
    this.provideSilenceUriProvider = new com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideSilenceUriProvider(remoteCheckCoreComponentParam);
    this.provideAudioPlayerProvider = new com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideAudioPlayer(remoteCheckCoreComponentParam);
    this.provideApplicationStateObservableProvider = new com_privario_sabretooth_di_SabretoothComponent_provideApplicationStateObservable(sabretoothComponentParam);
    this.provideNetworkConnectivityProvider = new com_privario_sabretooth_di_SabretoothComponent_provideNetworkConnectivity(sabretoothComponentParam);
    // The factory receives the eight providers, not their values, in the order its create method
    // declares. Wrapping it in DoubleCheck means the session manager is built at most once per
    // component, on the first presenter request that needs it, and reused after that.
    this.provideMeasurementSessionManagerProvider = DoubleCheck.provider(ImplantCheckAudiometrySessionModule_ProvideMeasurementSessionManagerFactory.create(implantCheckAudiometrySessionModuleParam, provideModeManagerProvider, provideProcessorOperationManagerProvider, provideBasicSpapiServiceProvider, provideFrameworkDependencyProvider, provideSilenceUriProvider, provideAudioPlayerProvider, provideApplicationStateObservableProvider, provideNetworkConnectivityProvider));
    this.provideRemoteCheckDaoProvider = new com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideRemoteCheckDao(remoteCheckCoreComponentParam);
    // Depends on the RemoteCheckDao adapter assigned just above; like the session manager, it is
    // cached for this component's lifetime.
    this.provideImplantCheckDaoProvider = DoubleCheck.provider(ImplantCheckModule_ProvideImplantCheckDaoFactory.create(implantCheckModuleParam, provideRemoteCheckDaoProvider));
  }

  @Override
  public AudiometryContainer.Presenter audiometryContainerPresenter() {
    // Each call makes a new presenter; the session manager inside it is the cached one.
    return new AudiometryContainer.Presenter(provideMeasurementSessionManagerProvider.get());
  }

  @Override
  public ImplantCheckIntro.Presenter implantCheckIntroPresenter() {
    // Receives the same session manager instance as the container and check presenters.
    return new ImplantCheckIntro.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFeatureAvailabilityStateDao()), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  @Override
  public ImplantCheck.Presenter implantCheckPresenter() {
    // Seven arguments in the constructor's order; each uncached one is checked by
    // checkNotNullFromComponent, which throws NullPointerException when a parent returns null.
    return new ImplantCheck.Presenter(Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), provideImplantCheckDaoProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSpapiDao()), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioFocusRequestManager()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency()));
  }

  // Collects the component's inputs; nothing is built until build is called.
  public static final class Builder {
    private ImplantCheckModule implantCheckModule;

    private ImplantCheckAudiometrySessionModule implantCheckAudiometrySessionModule;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    public Builder implantCheckModule(ImplantCheckModule implantCheckModule) {
      // Setters fail fast on null with NullPointerException and return this for chaining.
      this.implantCheckModule = Preconditions.checkNotNull(implantCheckModule);
      return this;
    }

    public Builder implantCheckAudiometrySessionModule(
        ImplantCheckAudiometrySessionModule implantCheckAudiometrySessionModule) {
      this.implantCheckAudiometrySessionModule = Preconditions.checkNotNull(implantCheckAudiometrySessionModule);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }

    public Builder remoteCheckCoreComponent(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = Preconditions.checkNotNull(remoteCheckCoreComponent);
      return this;
    }

    public ModuleImplantCheckComponent build() {
      // Missing modules fall back to new default instances, so callers only have to supply the two
      // parent components.
      if (implantCheckModule == null) {
        this.implantCheckModule = new ImplantCheckModule();
      }
      if (implantCheckAudiometrySessionModule == null) {
        this.implantCheckAudiometrySessionModule = new ImplantCheckAudiometrySessionModule();
      }
      // Throws IllegalStateException naming the class when either parent component was never set.
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      // The constructor is private, so this is the only way to obtain a component.
      return new DaggerModuleImplantCheckComponent(implantCheckModule, implantCheckAudiometrySessionModule, sabretoothComponent, remoteCheckCoreComponent);
    }
  }

  // Provider view of the core component's ModeManager; get() fetches afresh each time and rejects
  // null.
  private static final class com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideModeManager implements Provider<ModeManager> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideModeManager(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public ModeManager get() {
      // checkNotNullFromComponent turns a null from the parent into a NullPointerException, so a
      // missing binding surfaces at the first get().
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideModeManager());
    }
  }

  // Supplies the ProcessorOperationManager from the sabretooth component to the session factory,
  // with the same null check on each get().
  private static final class com_privario_sabretooth_di_SabretoothComponent_provideProcessorOperationManager implements Provider<ProcessorOperationManager> {
    private final SabretoothComponent sabretoothComponent;

    com_privario_sabretooth_di_SabretoothComponent_provideProcessorOperationManager(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public ProcessorOperationManager get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideProcessorOperationManager());
    }
  }

  // Hands out the sabretooth component's BaseSpapiService connector; the presenters call the same
  // provision method directly instead of using this adapter.
  private static final class com_privario_sabretooth_di_SabretoothComponent_provideBasicSpapiService implements Provider<BaseSpapiService.Connector<BaseSpapiService>> {
    private final SabretoothComponent sabretoothComponent;

    com_privario_sabretooth_di_SabretoothComponent_provideBasicSpapiService(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public BaseSpapiService.Connector<BaseSpapiService> get() {
      // Called only when the session factory needs the connector, not when the adapter is built.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService());
    }
  }

  // Wraps the sabretooth component's FrameworkDependency; the check presenter also fetches it
  // directly from the parent.
  private static final class com_privario_sabretooth_di_SabretoothComponent_provideFrameworkDependency implements Provider<FrameworkDependency> {
    private final SabretoothComponent sabretoothComponent;

    com_privario_sabretooth_di_SabretoothComponent_provideFrameworkDependency(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public FrameworkDependency get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency());
    }
  }

  // Adapts the core component's SilenceUriProvider for the session factory.
  private static final class com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideSilenceUriProvider implements Provider<SilenceUriProvider> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideSilenceUriProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public SilenceUriProvider get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSilenceUriProvider());
    }
  }

  // Adapts the core component's AudioPlayer for the session factory; no instance is held here.
  private static final class com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideAudioPlayer implements Provider<AudioPlayer> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideAudioPlayer(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public AudioPlayer get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioPlayer());
    }
  }

  // Passes on the sabretooth component's Observable of ApplicationState; whatever stream the
  // parent returns is handed over as is, with only a null check.
  private static final class com_privario_sabretooth_di_SabretoothComponent_provideApplicationStateObservable implements Provider<Observable<ApplicationState>> {
    private final SabretoothComponent sabretoothComponent;

    com_privario_sabretooth_di_SabretoothComponent_provideApplicationStateObservable(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public Observable<ApplicationState> get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationStateObservable());
    }
  }

  // Adapts the sabretooth component's NetworkConnectivity for the session factory.
  private static final class com_privario_sabretooth_di_SabretoothComponent_provideNetworkConnectivity implements Provider<NetworkConnectivity> {
    private final SabretoothComponent sabretoothComponent;

    com_privario_sabretooth_di_SabretoothComponent_provideNetworkConnectivity(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public NetworkConnectivity get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNetworkConnectivity());
    }
  }

  // Feeds the ImplantCheckDao factory rather than the session manager.
  private static final class com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideRemoteCheckDao implements Provider<RemoteCheckDao> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideRemoteCheckDao(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public RemoteCheckDao get() {
      // A fresh call to the parent each time; caching happens in the DoubleCheck around the
      // ImplantCheckDao factory.
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao());
    }
  }
}
