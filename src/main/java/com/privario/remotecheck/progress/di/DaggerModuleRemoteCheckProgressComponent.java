/*
 * Builds RemoteCheckProgress.Presenter instances from bindings exposed by three dependency
 * components: core, payments and sabretooth. The Builder collects the three components, rejecting
 * null as each is set. Build fails if any of them was never supplied. The resulting component
 * holds only those references. Every presenter request pulls fresh values from them.
 */
package com.privario.remotecheck.progress.di;

import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.payments.di.RemoteCheckPaymentsComponent;
import com.privario.remotecheck.progress.screen.RemoteCheckProgress;
import com.privario.sabretooth.di.SabretoothComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerModuleRemoteCheckProgressComponent implements ModuleRemoteCheckProgressComponent {
  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final RemoteCheckPaymentsComponent remoteCheckPaymentsComponent;

  private final SabretoothComponent sabretoothComponent;

  // Holds a reference to this same component instance.
  private final DaggerModuleRemoteCheckProgressComponent moduleRemoteCheckProgressComponent = this;

  // Private; instances are created only through Builder.build, after all three dependencies have
  // been checked.
  private DaggerModuleRemoteCheckProgressComponent(SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam,
      RemoteCheckPaymentsComponent remoteCheckPaymentsComponentParam) {

    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    this.remoteCheckPaymentsComponent = remoteCheckPaymentsComponentParam;
    this.sabretoothComponent = sabretoothComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public RemoteCheckProgress.Presenter remoteCheckProgressPresenter() {
    // A new Presenter is created on every call; nothing is cached here. Each argument is fetched
    // from its dependency component at call time. checkNotNullFromComponent throws a
    // NullPointerException if that component returns null for a binding it declared non-null.
    return new RemoteCheckProgress.Presenter(Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckState()), Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSpapiDao()), Preconditions.checkNotNullFromComponent(remoteCheckPaymentsComponent.providePaymentManager()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNetworkConnectivity()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideOsSettingsStateObservable()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideSpapiManager()), Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()));
  }

  public static final class Builder {
    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private RemoteCheckPaymentsComponent remoteCheckPaymentsComponent;

    private Builder() {
    }

    /**
     * The module is only null-checked and not kept, so supplying it does not change what the
     * component builds.
     */
    @Deprecated
    public Builder remoteCheckProgressModule(RemoteCheckProgressModule remoteCheckProgressModule) {
      Preconditions.checkNotNull(remoteCheckProgressModule);
      return this;
    }

    /**
     * Null is rejected at once. Calling a setter again replaces the earlier value.
     */
    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }

    public Builder remoteCheckCoreComponent(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = Preconditions.checkNotNull(remoteCheckCoreComponent);
      return this;
    }

    public Builder remoteCheckPaymentsComponent(
        RemoteCheckPaymentsComponent remoteCheckPaymentsComponent) {
      this.remoteCheckPaymentsComponent = Preconditions.checkNotNull(remoteCheckPaymentsComponent);
      return this;
    }

    /**
     * Checks run in sabretooth, core, payments order, and the first unset component causes an
     * IllegalStateException naming its class. Each build call creates a separate component over
     * the same stored references.
     */
    public ModuleRemoteCheckProgressComponent build() {
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckPaymentsComponent, RemoteCheckPaymentsComponent.class);
      return new DaggerModuleRemoteCheckProgressComponent(sabretoothComponent, remoteCheckCoreComponent, remoteCheckPaymentsComponent);
    }
  }
}
