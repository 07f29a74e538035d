/*
 * Supplies the presenters and services for the home screens, using RemoteCheckHomeModule. The
 * presenter accessors build a new presenter per call from dependencies fetched out of four parent
 * components. File storage, the settings DAO and the notification service are made by the module
 * from values taken from parent components, and each is cached once per component instance. The
 * three nested provider classes adapt single parent accessors into Provider objects that the
 * module factories can consume. Builder requires the module and all four parents before
 * construction.
 */
package com.privario.remotecheck.home.di;

import com.privario.remotecheck.core.data.RemoteCheckDao;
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
import com.privario.sabretooth.manager.AppNotificationManager;
import com.privario.sabretooth.model.ApplicationConfiguration;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerModuleRemoteCheckHomeComponent implements ModuleRemoteCheckHomeComponent {
  // The parent components are held for the life of this component. Presenter accessors query them
  // on every call, and the nested adapters query them whenever their get runs.
  private final SabretoothComponent sabretoothComponent;

  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private final RemoteCounsellingComponent remoteCounsellingComponent;

  private final RemoteCheckPaymentsComponent remoteCheckPaymentsComponent;

  private final DaggerModuleRemoteCheckHomeComponent moduleRemoteCheckHomeComponent = this;

  // The providers are assigned once in initialize during construction. DoubleCheck wrapping means
  // each one yields a single shared object for this component instance.
  private Provider<RemoteCheckSettingsDao> provideRemoteCheckSettingsDaoProvider;

  private Provider<ReadOnlyFileStorage> provideFileStorageProvider;

  private Provider<NotificationService> provideNotificationServiceProvider;

  // Private; only Builder.build calls it, after every argument has passed checkBuilderRequirement.
  private DaggerModuleRemoteCheckHomeComponent(RemoteCheckHomeModule remoteCheckHomeModuleParam,
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam,
      RemoteCheckPaymentsComponent remoteCheckPaymentsComponentParam,
      RemoteCounsellingComponent remoteCounsellingComponentParam) {
    this.sabretoothComponent = sabretoothComponentParam;
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;
    this.remoteCounsellingComponent = remoteCounsellingComponentParam;
    this.remoteCheckPaymentsComponent = remoteCheckPaymentsComponentParam;

    // The providers are ready before the constructor returns, so no accessor can see an unset
    // provider.
    initialize(remoteCheckHomeModuleParam, sabretoothComponentParam, remoteCheckCoreComponentParam, remoteCheckPaymentsComponentParam, remoteCounsellingComponentParam);

  }

  // Entry point for building a component. Set the module and all four parents, then call build().
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RemoteCheckHomeModule remoteCheckHomeModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final RemoteCheckCoreComponent remoteCheckCoreComponentParam,
      final RemoteCheckPaymentsComponent remoteCheckPaymentsComponentParam,
      final RemoteCounsellingComponent remoteCounsellingComponentParam) {
    // Each module factory receives an adapter provider over the parent that holds its input. The
    // adapters pair up as follows: file storage with the remote check DAO, the settings DAO with
    // the application configuration, and the notification service with the notification manager.
    // DoubleCheck caches each factory's result, so whatever it produces on the first get is reused
    // for this component instance.
    this.provideFileStorageProvider = DoubleCheck.provider(RemoteCheckHomeModule_ProvideFileStorageFactory.create(remoteCheckHomeModuleParam, new RemoteCheckDaoProvider(remoteCheckCoreComponentParam)));
    this.provideRemoteCheckSettingsDaoProvider = DoubleCheck.provider(RemoteCheckHomeModule_ProvideRemoteCheckSettingsDaoFactory.create(remoteCheckHomeModuleParam, new ApplicationConfigurationProvider(sabretoothComponentParam)));
    this.provideNotificationServiceProvider = DoubleCheck.provider(RemoteCheckHomeModule_ProvideNotificationServiceFactory.create(remoteCheckHomeModuleParam, new NotificationManagerProvider(sabretoothComponentParam)));
  }

  @Override
  public DataSharingConsent.Presenter dataSharingConsentPresenter() {
    // A null from a parent accessor makes checkNotNullFromComponent throw NullPointerException
    // while the presenter is being built.
    return new DataSharingConsent.Presenter(
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideSpapiDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration())
        );
  }

  @Override
  public DataSharingIntro.Presenter dataSharingIntroPresenter() {
    // The core component supplies the remote check DAO and its state; SabretoothComponent supplies
    // the configuration.
    return new DataSharingIntro.Presenter(
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()),
        Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckState()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration())
        );
  }

  @Override
  public DataSyncStatus.Presenter dataSyncStatusPresenter() {
    // All four dependencies come from SabretoothComponent alone.
    return new DataSyncStatus.Presenter(
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideDataSyncDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideDataSyncSettingsDao()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration()),
        Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNetworkConnectivity())
        );
  }

  @Override
  public CheckRequest.Presenter provideCheckRequestPresenter() {
    // Only the counselling DAO comes from RemoteCounsellingComponent. The rest come from the core
    // component and SabretoothComponent.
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
    // The first call runs the module's factory with the notification manager adapter; later calls
    // return the cached service.
    return provideNotificationServiceProvider.get();
  }

  @Override
  public RemoteCheckHome.Presenter remoteCheckHomePresenter() {
    // Fifteen arguments are passed in constructor order. Thirteen are fetched from parents on each
    // call, and two come from the cached module providers: file storage at position eight and the
    // settings DAO last. Within this class, those two providers are read only here.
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

  // Wraps the SabretoothComponent configuration accessor as a Provider. Each get asks the parent
  // again and applies the null check.
  private static final class ApplicationConfigurationProvider implements Provider<ApplicationConfiguration> {
    private final SabretoothComponent sabretoothComponent;

    ApplicationConfigurationProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public ApplicationConfiguration get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration());
    }
  }

  // Same adapter pattern for the SabretoothComponent notification manager. It is used only as
  // input to the notification service factory.
  private static final class NotificationManagerProvider implements Provider<AppNotificationManager> {
    private final SabretoothComponent sabretoothComponent;

    NotificationManagerProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public AppNotificationManager get() {
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNotificationManager());
    }
  }

  // Adapts the core component's remote check DAO accessor. It is used only as input to the file
  // storage factory.
  private static final class RemoteCheckDaoProvider implements Provider<RemoteCheckDao> {
    private final RemoteCheckCoreComponent remoteCheckCoreComponent;

    RemoteCheckDaoProvider(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = remoteCheckCoreComponent;
    }

    @Override
    public RemoteCheckDao get() {
      return Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao());
    }
  }

  // Each setter rejects null at once through checkNotNull, returns the builder for chaining, and
  // replaces any earlier value.
  public static final class Builder {
    private RemoteCheckHomeModule remoteCheckHomeModule;

    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private RemoteCheckPaymentsComponent remoteCheckPaymentsComponent;

    private RemoteCounsellingComponent remoteCounsellingComponent;

    private Builder() {
    }

    public Builder remoteCheckHomeModule(RemoteCheckHomeModule remoteCheckHomeModule) {
      this.remoteCheckHomeModule = Preconditions.checkNotNull(remoteCheckHomeModule);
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

    public Builder remoteCheckPaymentsComponent(
        RemoteCheckPaymentsComponent remoteCheckPaymentsComponent) {
      this.remoteCheckPaymentsComponent = Preconditions.checkNotNull(remoteCheckPaymentsComponent);
      return this;
    }

    public Builder remoteCounsellingComponent(
        RemoteCounsellingComponent remoteCounsellingComponent) {
      this.remoteCounsellingComponent = Preconditions.checkNotNull(remoteCounsellingComponent);
      return this;
    }

    public ModuleRemoteCheckHomeComponent build() {
      // Here the module is required: unlike the demo builder, there is no default, and a missing
      // module throws IllegalStateException before any parent is checked.
      Preconditions.checkBuilderRequirement(remoteCheckHomeModule, RemoteCheckHomeModule.class);
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckPaymentsComponent, RemoteCheckPaymentsComponent.class);
      Preconditions.checkBuilderRequirement(remoteCounsellingComponent, RemoteCounsellingComponent.class);
      // Argument order follows the private constructor, which matches the order of the checks
      // above.
      return new DaggerModuleRemoteCheckHomeComponent(remoteCheckHomeModule, sabretoothComponent, remoteCheckCoreComponent, remoteCheckPaymentsComponent, remoteCounsellingComponent);
    }
  }
}
