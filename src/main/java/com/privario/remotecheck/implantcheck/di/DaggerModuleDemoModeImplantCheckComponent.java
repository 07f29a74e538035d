/*
 * Builds the presenters of the implant check screens in demo mode. The Builder collects two parent
 * components and two modules, and the constructor stores the parents. initialize then wires the
 * providers before any presenter method can be called. The measurement session manager and the
 * ImplantCheckDao are cached per component instance, so every presenter created here shares the
 * same two objects, while the remaining dependencies are requested from the parent components on
 * each call.
 */
package com.privario.remotecheck.implantcheck.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule;
import com.privario.remotecheck.core.di.DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.core.manager.MeasurementSessionManager;
import com.privario.remotecheck.core.screen.AudiometryContainer;
import com.privario.remotecheck.implantcheck.data.ImplantCheckDao;
import com.privario.remotecheck.implantcheck.screen.ImplantCheck;
import com.privario.remotecheck.implantcheck.screen.ImplantCheckIntro;
import com.privario.sabretooth.di.SabretoothComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerModuleDemoModeImplantCheckComponent implements ModuleDemoModeImplantCheckComponent {
  private final DaggerModuleDemoModeImplantCheckComponent moduleDemoModeImplantCheckComponent = this;

  // Assigned once in initialize rather than at declaration, because they are built from the
  // constructor's module and component arguments.
  private Provider<MeasurementSessionManager> provideMeasurementSessionManagerProvider;

  private Provider<RemoteCheckDao> provideRemoteCheckDaoProvider;

  private Provider<ImplantCheckDao> provideImplantCheckDaoProvider;

  // Kept for dependencies that the presenter methods request directly from the parent on every
  // call.
  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final SabretoothComponent sabretoothComponent;

  private DaggerModuleDemoModeImplantCheckComponent(ImplantCheckModule implantCheckModuleParam,
      DemoModeAudiometrySessionModule demoModeAudiometrySessionModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    this.sabretoothComponent = sabretoothComponentParam;
    initialize(implantCheckModuleParam, demoModeAudiometrySessionModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ImplantCheckModule implantCheckModuleParam,
      final DemoModeAudiometrySessionModule demoModeAudiometrySessionModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    // DoubleCheck.provider memoizes the factory: the first get() creates the session manager, and
    // later calls, from any thread, return that same instance.
    this.provideMeasurementSessionManagerProvider = DoubleCheck.provider(DemoModeAudiometrySessionModule_ProvideMeasurementSessionManagerFactory.create(demoModeAudiometrySessionModuleParam));
    // An uncached adapter; each get() asks the core component again. It must be assigned before
    // the next line, which captures it.
    this.provideRemoteCheckDaoProvider = new com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideRemoteCheckDao(remoteCheckCoreComponentParam);
    // The ImplantCheckDao is created from the module with the RemoteCheckDao provider and then
    // reused for this component's lifetime.
    this.provideImplantCheckDaoProvider = DoubleCheck.provider(ImplantCheckModule_ProvideImplantCheckDaoFactory.create(implantCheckModuleParam, provideRemoteCheckDaoProvider));
  }

  @Override
  public AudiometryContainer.Presenter audiometryContainerPresenter() {
    // A new presenter on each call, wrapping the one cached session manager.
    return new AudiometryContainer.Presenter(provideMeasurementSessionManagerProvider.get());
  }

  @Override
  public ImplantCheckIntro.Presenter implantCheckIntroPresenter() {
    // checkNotNullFromComponent throws NullPointerException if the sabretooth component returns
    // null for either dependency.
    return new ImplantCheckIntro.Presenter(Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFeatureAvailabilityStateDao()), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()));
  }

  @Override
  public ImplantCheck.Presenter implantCheckPresenter() {
    // The RemoteCheckDao here comes straight from the core component, not through
    // provideRemoteCheckDaoProvider; both call the same provision method.
    return new ImplantCheck.Presenter(Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), provideImplantCheckDaoProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSpapiDao()), provideMeasurementSessionManagerProvider.get(), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideAudioFocusRequestManager()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency()));
  }

  public static final class Builder {
    private ImplantCheckModule implantCheckModule;

    private DemoModeAudiometrySessionModule demoModeAudiometrySessionModule;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    public Builder implantCheckModule(ImplantCheckModule implantCheckModule) {
      // Each setter rejects null at once with NullPointerException and returns the builder for
      // chaining.
      this.implantCheckModule = Preconditions.checkNotNull(implantCheckModule);
      return this;
    }

    public Builder demoModeAudiometrySessionModule(
        DemoModeAudiometrySessionModule demoModeAudiometrySessionModule) {
      this.demoModeAudiometrySessionModule = Preconditions.checkNotNull(demoModeAudiometrySessionModule);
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

    public ModuleDemoModeImplantCheckComponent build() {
      // Modules are optional: unset ones are replaced by new default instances.
      if (implantCheckModule == null) {
        this.implantCheckModule = new ImplantCheckModule();
      }
      if (demoModeAudiometrySessionModule == null) {
        this.demoModeAudiometrySessionModule = new DemoModeAudiometrySessionModule();
      }
      // Both parent components are required; build throws IllegalStateException naming the missing
      // class.
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleDemoModeImplantCheckComponent(implantCheckModule, demoModeAudiometrySessionModule, sabretoothComponent, remoteCheckCoreComponent);
    }
  }

  // Adapts the core component's RemoteCheckDao provision method to a Provider so the
  // ImplantCheckDao factory can take it; it holds no instance of its own.
  private static final class com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideRemoteCheckDao implements Provider<RemoteCheckDao> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    com_privario_remotecheck_core_di_RemoteCheckCoreComponent_provideRemoteCheckDao(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public RemoteCheckDao get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao());
    }
  }
}
