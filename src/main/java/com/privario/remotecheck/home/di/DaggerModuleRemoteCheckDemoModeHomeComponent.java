/*
 * Supplies the presenters and services for the demo-mode home screens. Presenter dependencies are
 * looked up from four parent components each time a presenter is requested. File storage, the
 * settings DAO and the notification service come from RemoteCheckDemoModeHomeModule and are
 * created at most once per component instance. Builder collects the module and the parents;
 * build() falls back to a default module and rejects any missing parent. Each presenter accessor
 * returns a new presenter on every call, while provideNotificationService returns one shared
 * instance.
 */
package com.privario.remotecheck.home.di;

import com.privario.remotecheck.core.data.RemoteCheckSettingsDao;
import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.core.storage.ReadOnlyFileStorage;
import com.privario.remotecheck.home.notification.NotificationService;
import com.privario.remotecheck.home.screen.CheckRequest;
import com.privario.remotecheck.home.screen.DataSharingConsent;
import com.privario.remotecheck.home.screen.DataSharingIntro;
import com.privario.remotecheck.home.screen.DataSyncStatus;
import com.privario.remotecheck.home.screen.RemoteCheckHome;
import com.privario.remotecheck.payments.di.RemoteCheckPaymentsComponent;
import com.privario.remotecounselling.di.RemoteCounsellingComponent;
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
public final class DaggerModuleRemoteCheckDemoModeHomeComponent implements ModuleRemoteCheckDemoModeHomeComponent {
  // The parent components are kept for the life of this component. The presenter methods query
  // them again on every call instead of keeping their results.
  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final RemoteCounsellingComponent remoteCounsellingComponent;

  private final SabretoothComponent sabretoothComponent;

  private final RemoteCheckPaymentsComponent remoteCheckPaymentsComponent;

  private final DaggerModuleRemoteCheckDemoModeHomeComponent moduleRemoteCheckDemoModeHomeComponent = this;

  // All three providers are assigned in initialize during construction, so they are non-null
  // before any accessor can run. Each one is wrapped in DoubleCheck, so its get returns the same
  // object to every caller of this component instance.
  private Provider<RemoteCheckSettingsDao> provideRemoteCheckSettingsDaoProvider;

  private Provider<ReadOnlyFileStorage> provideFileStorageProvider;

  private Provider<NotificationService> provideNotificationServiceProvider;

  // Only reachable through Builder.build. By that point all four parents have passed
  // checkBuilderRequirement and a module is always present.
  private DaggerModuleRemoteCheckDemoModeHomeComponent(
      RemoteCheckDemoModeHomeModule remoteCheckDemoModeHomeModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam,
      RemoteCheckPaymentsComponent remoteCheckPaymentsComponentParam,
      RemoteCounsellingComponent remoteCounsellingComponentParam) {
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    this.remoteCounsellingComponent = remoteCounsellingComponentParam;
    this.sabretoothComponent = sabretoothComponentParam;
    this.remoteCheckPaymentsComponent = remoteCheckPaymentsComponentParam;

    // Provider setup happens inside the constructor, so a fully built component never exposes an
    // unset provider field.
    initialize(remoteCheckDemoModeHomeModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam, remoteCheckPaymentsComponentParam, remoteCounsellingComponentParam);

  }

  // Entry point for building a component. Call the four parent setters, optionally set the module,
  // then call build().
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RemoteCheckDemoModeHomeModule remoteCheckDemoModeHomeModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam,
      final RemoteCheckPaymentsComponent remoteCheckPaymentsComponentParam,
      final RemoteCounsellingComponent remoteCounsellingComponentParam) {
    // Each demo factory is created from the module alone, so none of these three objects needs a
    // parent component. DoubleCheck runs the module's provide method lazily on the first get,
    // once, even under concurrent access.
    this.provideFileStorageProvider = DoubleCheck.provider(RemoteCheckDemoModeHomeModule_ProvideFileStorageFactory.create(remoteCheckDemoModeHomeModuleParam));
    this.provideRemoteCheckSettingsDaoProvider = DoubleCheck.provider(RemoteCheckDemoModeHomeModule_ProvideRemoteCheckSettingsDaoFactory.create(remoteCheckDemoModeHomeModuleParam));
    this.provideNotificationServiceProvider = DoubleCheck.provider(RemoteCheckDemoModeHomeModule_ProvideNotificationServiceFactory.create(remoteCheckDemoModeHomeModuleParam));
  }

  @Override
  public DataSharingConsent.Presenter dataSharingConsentPresenter() {
    // checkNotNullFromComponent throws NullPointerException when a parent returns null. A broken
    // parent therefore fails here, while the presenter is being built, rather than later inside
    // the presenter.
    return new DataSharingConsent.Presenter(
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSpapiDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration())
        );
  }

  @Override
  public DataSharingIntro.Presenter dataSharingIntroPresenter() {
    // The core component supplies both the remote check DAO and its state. Configuration comes
    // from SabretoothComponent.
    return new DataSharingIntro.Presenter(
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()),
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckState()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration())
        );
  }

  @Override
  public DataSyncStatus.Presenter dataSyncStatusPresenter() {
    // All four dependencies come from SabretoothComponent, so this presenter does not depend on
    // the core, payments or counselling parents.
    return new DataSyncStatus.Presenter(
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideDataSyncDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideDataSyncSettingsDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNetworkConnectivity())
        );
  }

  @Override
  public CheckRequest.Presenter provideCheckRequestPresenter() {
    // Of the six arguments, only the counselling DAO comes from RemoteCounsellingComponent. The
    // rest come from the core component and SabretoothComponent.
    return new CheckRequest.Presenter(
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFeatureAvailabilityStateDao()),
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()),
        Preconditions.checkNotNullFromComponent(remoteCounsellingComponent.remoteCounsellingDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNotificationStateDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService())
        );
  }

  @Override
  public NotificationService provideNotificationService() {
    // The first call makes the module build the service; later calls return that cached instance.
    return provideNotificationServiceProvider.get();
  }

  @Override
  public RemoteCheckHome.Presenter remoteCheckHomePresenter() {
    // Fifteen arguments are passed in the order the presenter's constructor expects. Thirteen are
    // fetched from parent components on each call. File storage and the settings DAO come from the
    // cached demo providers, and within this class this is the only place those two providers are
    // read.
    return new RemoteCheckHome.Presenter(
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFeatureAvailabilityStateDao()),
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()),
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckState()),
        Preconditions.checkNotNullFromComponent(remoteCounsellingComponent.remoteCounsellingDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideDataSyncDao()),
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSpapiDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()),
        provideFileStorageProvider.get(),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency()),
        Preconditions.checkNotNullFromComponent(remoteCheckPaymentsComponent.providePaymentManager()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNetworkConnectivity()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideOsSettingsStateObservable()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideSpapiManager()),
        provideRemoteCheckSettingsDaoProvider.get()
        );
  }

  // Each setter rejects null at once through checkNotNull and returns the builder for chaining.
  // Calling a setter again replaces the earlier value.
  public static final class Builder {
    private RemoteCheckDemoModeHomeModule remoteCheckDemoModeHomeModule;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private RemoteCounsellingComponent remoteCounsellingComponent;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckPaymentsComponent remoteCheckPaymentsComponent;

    private Builder() {
    }

    public Builder remoteCheckDemoModeHomeModule(RemoteCheckDemoModeHomeModule remoteCheckDemoModeHomeModule) {
      this.remoteCheckDemoModeHomeModule = Preconditions.checkNotNull(remoteCheckDemoModeHomeModule);
      return this;
    }

    public Builder remoteCheckCoreComponent(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = Preconditions.checkNotNull(remoteCheckCoreComponent);
      return this;
    }

    public Builder remoteCounsellingComponent(
        RemoteCounsellingComponent remoteCounsellingComponent) {
      this.remoteCounsellingComponent = Preconditions.checkNotNull(remoteCounsellingComponent);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }

    public Builder remoteCheckPaymentsComponent(
        RemoteCheckPaymentsComponent remoteCheckPaymentsComponent) {
      this.remoteCheckPaymentsComponent = Preconditions.checkNotNull(remoteCheckPaymentsComponent);
      return this;
    }

    public ModuleRemoteCheckDemoModeHomeComponent build() {
      // Setting the module is optional in this builder. If it was never set, build() uses a
      // default-constructed RemoteCheckDemoModeHomeModule.
      if (remoteCheckDemoModeHomeModule == null) {
        this.remoteCheckDemoModeHomeModule = new RemoteCheckDemoModeHomeModule();
      }
      // Any unset parent causes an IllegalStateException naming its class. Checks run in this
      // order, so if several parents are missing, the SabretoothComponent is the one reported.
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckPaymentsComponent, RemoteCheckPaymentsComponent.class);
      Preconditions.checkBuilderRequirement(remoteCounsellingComponent, RemoteCounsellingComponent.class);
      // Argument order follows the private constructor (module, Sabretooth, core, payments,
      // counselling), not the order of the builder's fields.
      return new DaggerModuleRemoteCheckDemoModeHomeComponent(remoteCheckDemoModeHomeModule, sabretoothComponent, remoteCheckCoreComponent, remoteCheckPaymentsComponent, remoteCounsellingComponent);
    }
  }
}
