/*
 * Builds and holds the object graph for the remote-assist chat screens. A Builder collects the two
 * parent components, which are required, and an optional view-model factory module, then the
 * constructor runs initialize to create every provider in dependency order. Providers wrapped in
 * DoubleCheck hand out one shared instance for the life of the component, while unwrapped ones
 * build a new object on each get. The nested adapter classes pass each request on to
 * SabretoothComponent or CdsComponent and reject a null result. provideViewModelProviderFactory
 * connects the nine view-model providers to a ViewModelProvider.Factory, and the screens obtain
 * their view models through that factory.
 */
package com.privario.remoteassist.chat.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.privario.atlas.Atlas;
import com.privario.cds.Cds;
import com.privario.cds.CdsComponent;
import com.privario.remoteassist.chat.av.RotationObserver;
import com.privario.remoteassist.chat.av.VideoSessionManager;
import com.privario.remoteassist.chat.context.RemoteAssistContext;
import com.privario.remoteassist.chat.data.RemoteAssistDao;
import com.privario.remoteassist.chat.datachannel.DataChannel;
import com.privario.remoteassist.chat.devices.DeviceSpapiMessagesServer;
import com.privario.remoteassist.chat.manager.RemoteAssistConfigurationChecker;
import com.privario.remoteassist.chat.manager.SessionConfigurationProvider;
import com.privario.remoteassist.chat.manager.notifications.SessionNotificationServer;
import com.privario.remoteassist.chat.messenger.MessengerDao;
import com.privario.remoteassist.chat.messenger.MessengerServer;
import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider;
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.remoteassist.chat.usecase.CallParticipantManager;
import com.privario.remoteassist.chat.usecase.ProcessPermissionResponseUseCase;
import com.privario.remoteassist.chat.usecase.RemoteAssistIsUsableVerifier;
import com.privario.remoteassist.chat.usecase.RemoteAssistSessionConfigManager;
import com.privario.remoteassist.chat.viewmodel.AboutViewModel;
import com.privario.remoteassist.chat.viewmodel.GetStartedViewModel;
import com.privario.remoteassist.chat.viewmodel.HomeViewModel;
import com.privario.remoteassist.chat.viewmodel.JoinTheCallViewModel;
import com.privario.remoteassist.chat.viewmodel.NavigationViewModel;
import com.privario.remoteassist.chat.viewmodel.PostAssistViewModel;
import com.privario.remoteassist.chat.viewmodel.RemoteSessionViewModel;
import com.privario.remoteassist.chat.viewmodel.RequestPermissionViewModel;
import com.privario.remoteassist.chat.viewmodel.SettingsPermissionViewModel;
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.di.SabretoothComponent;
import com.privario.sabretooth.di.ViewModelProviderFactoryModule;
import com.privario.sabretooth.di.ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory;
import com.privario.sabretooth.manager.ProcessorOperationManager;
import com.privario.sabretooth.model.ApplicationConfiguration;
import com.privario.sabretooth.model.PhoneBatteryState;
import com.privario.sabretooth.service.SpapiConnectorHelper;
import com.privario.sabretooth.usecase.SoundProcessorRestarter;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.NetworkConnectivity;
import com.google.common.collect.ImmutableMap;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import java.util.Map;

import javax.inject.Provider;

/**
 * Implements ModuleRemoteAssistChatComponent, and an instance can only be obtained through
 * builder().build(), since the constructor is private. Every provider field is assigned once in
 * initialize and never reassigned, so two calls on the same component share every
 * DoubleCheck-scoped object.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DaggerModuleRemoteAssistChatComponent implements ModuleRemoteAssistChatComponent {
  private final DaggerModuleRemoteAssistChatComponent moduleRemoteAssistChatComponent = this;

  // Scoped with DoubleCheck, so the navigation object returned by provideRemoteAssistNavigation is
  // the same one passed into every view model that takes navigation.
  private Provider<RemoteAssistChatNavigation> provideRemoteAssistNavigationProvider;

  // Backed by the parent component, so any caching of the logger depends on SabretoothComponent
  // rather than on this class.
  private Provider<RemoteAssistAnalyticsLogger> provideRemoteAssistAnalyticsLoggerProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<PermissionGrantStatusProvider> providePermissionGrantStatusProvider;

  // Not scoped: each get builds a new NavigationViewModel, and keeping it alive is left to the
  // ViewModelProvider that requested it.
  private Provider<ViewModel> provideNavigationViewModelProvider;

  private Provider<ApplicationConfiguration> provideApplicationConfigurationProvider;

  private Provider<Cds> provideCdsProvider;

  // Scoped DAO created from the Cds instance supplied by CdsComponent, and reused by the
  // configuration checker.
  private Provider<RemoteAssistDao> provideCdRemoteAssistDaoProvider;

  private Provider<RemoteAssistConfigurationChecker> provideRemoteCareConfigurationCheckerProvider;

  // Connector taken from SabretoothComponent and shared as an input by session configuration,
  // device messages, the context, notifications and the GetStarted view model.
  private Provider<BaseSpapiService.Connector<BaseSpapiService>> provideBasicSpapiServiceProvider;

  private Provider<SessionConfigurationProvider> provideSessionConfigurationProvider;

  private Provider<RemoteAssistIsUsableVerifier> provideVerifyRemoteAssistIsUsableUseCaseProvider;

  private Provider<FrameworkDependency> provideFrameworkDependencyProvider;

  private Provider<NetworkConnectivity> provideNetworkConnectivityProvider;

  private Provider<DataChannel> provideDataChannelProvider;

  private Provider<VideoSessionManager> provideVideoSessionManagerProvider;

  private Provider<Atlas> provideAtlasProvider;

  private Provider<DeviceSpapiMessagesServer> provideDeviceSpapiMessagesServerProvider;

  private Provider<MessengerDao> provideMessengerDaoProvider;

  private Provider<MessengerServer> provideMessengerServerProvider;

  private Provider<ProcessorOperationManager> provideProcessorOperationManagerProvider;

  // Single shared context that gathers the channel, video, messaging and processor pieces, so
  // every view model and use case that takes it works on the same session state.
  private Provider<RemoteAssistContext> provideRemoteAssistContextProvider;

  private Provider<ViewModel> provideHomeViewModelProvider;

  private Provider<ViewModel> provideAboutViewModelProvider;

  // Unscoped, so each RequestPermission or SettingsPermission view model created gets its own use
  // case instance.
  private Provider<ProcessPermissionResponseUseCase> provideRequestPermissionUseCaseProvider;

  private Provider<ViewModel> provideRequestPermissionViewModelProvider;

  private Provider<ViewModel> provideSettingsPermissionViewModelProvider;

  // Stream of phone battery states from the parent component, consumed only by the GetStarted view
  // model.
  private Provider<Observable<PhoneBatteryState>> providePhoneBatteryStateObservableProvider;

  private Provider<SpapiConnectorHelper> provideSpapiConnectorHelperProvider;

  // Scoped, so GetStarted and PostAssist view models read and write the same session configuration
  // manager.
  private Provider<RemoteAssistSessionConfigManager> provideRemoteAssistSessionConfigManagerProvider;

  private Provider<ViewModel> provideGetStartedViewModelProvider;

  private Provider<ViewModel> provideJoinTheCallViewModelProvider;

  private Provider<RotationObserver> provideRotationObserverProvider;

  private Provider<SessionNotificationServer> provideDefaultSessionNotificationServerProvider;

  private Provider<CallParticipantManager> provideManageCallParticipantsUseCaseProvider;

  private Provider<ViewModel> provideRemoteSessionViewModelProvider;

  private Provider<SoundProcessorRestarter> provideRestartSoundProcessorsUseCaseProvider;

  private Provider<ViewModel> providePostAssistViewModelProvider;

  // Stores the factory module for later use by provideViewModelProviderFactory and then builds all
  // providers. The parent components are not kept in fields of their own; they live only inside
  // the adapter providers created by initialize.
  private DaggerModuleRemoteAssistChatComponent(
      ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam,
      SabretoothComponent sabretoothComponentParam, CdsComponent cdsComponentParam) {
    this.viewModelProviderFactoryModule = viewModelProviderFactoryModuleParam;
    initialize(viewModelProviderFactoryModuleParam, sabretoothComponentParam, cdsComponentParam);

  }

  // Starting point for callers: set sabretoothComponent and cdsComponent on the returned Builder,
  // then call build.
  public static Builder builder() {
    return new Builder();
  }

  // Order matters here: each create call captures the current value of the provider fields it is
  // given, so a field must be assigned before any later line passes it on. Moving, for example,
  // the application context line below the permission line would hand a null provider to the
  // permission factory.
  @SuppressWarnings("unchecked")
  private void initialize(final ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam,
      final SabretoothComponent sabretoothComponentParam,
      final CdsComponent cdsComponentParam) {
    // DoubleCheck.provider caches the first object produced and returns it on every later get for
    // this component.
    this.provideRemoteAssistNavigationProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideRemoteAssistNavigationFactory.create());
    // Parent-backed providers are left unwrapped; each get asks SabretoothComponent again through
    // the adapter.
    this.provideRemoteAssistAnalyticsLoggerProvider = new RemoteAssistAnalyticsLoggerProvider(sabretoothComponentParam);
    this.provideApplicationContextProvider = new ApplicationContextProvider(sabretoothComponentParam);
    // The permission grant status holder is built from the application context and shared by the
    // navigation and settings-permission view models and the permission use case.
    this.providePermissionGrantStatusProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvidePermissionGrantStatusProviderFactory.create(provideApplicationContextProvider));
    // Produces a new NavigationViewModel per get, each built from the shared navigation, logger
    // and permission status provider.
    this.provideNavigationViewModelProvider = RemoteSessionViewModelModule_ProvideNavigationViewModelFactory.create(provideRemoteAssistNavigationProvider, provideRemoteAssistAnalyticsLoggerProvider, providePermissionGrantStatusProvider);
    this.provideApplicationConfigurationProvider = new ApplicationConfigurationProvider(sabretoothComponentParam);
    this.provideCdsProvider = new CdsProvider(cdsComponentParam);
    // Chain of scoped objects: the Cds instance feeds the DAO, and the DAO, together with the
    // application configuration, feeds the configuration checker on the next line.
    this.provideCdRemoteAssistDaoProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideCdRemoteAssistDaoFactory.create(provideCdsProvider));
    this.provideRemoteCareConfigurationCheckerProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideRemoteCareConfigurationCheckerFactory.create(provideApplicationConfigurationProvider, provideCdRemoteAssistDaoProvider));
    this.provideBasicSpapiServiceProvider = new BasicSpapiServiceProvider(sabretoothComponentParam);
    // Session configuration is derived from the application configuration and the service
    // connector, and is reused by the verifier, video manager, context, GetStarted and participant
    // manager.
    this.provideSessionConfigurationProvider = DoubleCheck.provider(RemoteAssistChatConfigurationModule_ProvideSessionConfigurationProviderFactory.create(provideApplicationConfigurationProvider, provideBasicSpapiServiceProvider));
    // The usability verifier combines the configuration checker and the session configuration, and
    // is consumed by the Home view model.
    this.provideVerifyRemoteAssistIsUsableUseCaseProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideVerifyRemoteAssistIsUsableUseCaseFactory.create(provideRemoteCareConfigurationCheckerProvider, provideSessionConfigurationProvider));
    this.provideFrameworkDependencyProvider = new FrameworkDependencyProvider(sabretoothComponentParam);
    this.provideNetworkConnectivityProvider = new NetworkConnectivityProvider(sabretoothComponentParam);
    // The data channel depends on framework and network connectivity from the parent, and is
    // shared by the context and the participant manager.
    this.provideDataChannelProvider = DoubleCheck.provider(RemoteAssistChatConfigurationModule_ProvideDataChannelFactory.create(provideFrameworkDependencyProvider, provideNetworkConnectivityProvider));
    this.provideVideoSessionManagerProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideVideoSessionManagerFactory.create(provideApplicationContextProvider, provideSessionConfigurationProvider));
    this.provideAtlasProvider = new AtlasProvider(sabretoothComponentParam);
    this.provideDeviceSpapiMessagesServerProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideDeviceSpapiMessagesServerFactory.create(provideBasicSpapiServiceProvider));
    // The messenger DAO takes no inputs; being scoped, the instance inside the messenger server is
    // the same one given directly to RemoteSessionViewModel.
    this.provideMessengerDaoProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideMessengerDaoFactory.create());
    this.provideMessengerServerProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideMessengerServerFactory.create(provideMessengerDaoProvider, provideRemoteAssistAnalyticsLoggerProvider));
    this.provideProcessorOperationManagerProvider = new ProcessorOperationManagerProvider(sabretoothComponentParam);
    // Eight providers go into the context; because it is scoped, the objects it receives on first
    // get are the ones it keeps for the component's lifetime.
    this.provideRemoteAssistContextProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideRemoteAssistContextFactory.create(provideBasicSpapiServiceProvider, provideSessionConfigurationProvider, provideDataChannelProvider, provideVideoSessionManagerProvider, provideAtlasProvider, provideDeviceSpapiMessagesServerProvider, provideMessengerServerProvider, provideProcessorOperationManagerProvider));
    // Home view model checks usability and reads the shared context and application configuration;
    // a new one is made per get.
    this.provideHomeViewModelProvider = RemoteSessionViewModelModule_ProvideHomeViewModelFactory.create(provideRemoteAssistNavigationProvider, provideVerifyRemoteAssistIsUsableUseCaseProvider, provideRemoteAssistContextProvider, provideApplicationConfigurationProvider);
    this.provideAboutViewModelProvider = RemoteSessionViewModelModule_ProvideAboutViewModelFactory.create(provideRemoteAssistNavigationProvider);
    // Permission use case combines the grant status provider with the analytics logger; it is
    // unscoped, so it is rebuilt whenever a view model that needs it is built.
    this.provideRequestPermissionUseCaseProvider = RemoteAssistChatModule_ProvideRequestPermissionUseCaseFactory.create(providePermissionGrantStatusProvider, provideRemoteAssistAnalyticsLoggerProvider);
    this.provideRequestPermissionViewModelProvider = RemoteSessionViewModelModule_ProvideRequestPermissionViewModelFactory.create(provideRemoteAssistNavigationProvider, provideRequestPermissionUseCaseProvider);
    this.provideSettingsPermissionViewModelProvider = RemoteSessionViewModelModule_ProvideSettingsPermissionViewModelFactory.create(provideRemoteAssistNavigationProvider, providePermissionGrantStatusProvider, provideRequestPermissionUseCaseProvider);
    this.providePhoneBatteryStateObservableProvider = new PhoneBatteryStateObservableProvider(sabretoothComponentParam);
    this.provideSpapiConnectorHelperProvider = new SpapiConnectorHelperProvider(sabretoothComponentParam);
    // Scoped manager with no dependencies that links the GetStarted flow at the start of a session
    // with the PostAssist flow at its end.
    this.provideRemoteAssistSessionConfigManagerProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideRemoteAssistSessionConfigManagerFactory.create());
    // GetStarted takes seven inputs, among them connectivity, battery state and the connector
    // helper, all fetched through their providers when a view model is made.
    this.provideGetStartedViewModelProvider = RemoteSessionViewModelModule_ProvideGetStartedViewModelFactory.create(provideBasicSpapiServiceProvider, provideNetworkConnectivityProvider, providePhoneBatteryStateObservableProvider, provideSessionConfigurationProvider, provideRemoteAssistNavigationProvider, provideSpapiConnectorHelperProvider, provideRemoteAssistSessionConfigManagerProvider);
    this.provideJoinTheCallViewModelProvider = RemoteSessionViewModelModule_ProvideJoinTheCallViewModelFactory.create(provideRemoteAssistNavigationProvider, provideRemoteAssistContextProvider, provideRemoteAssistAnalyticsLoggerProvider);
    // Rotation observer is scoped, so every RemoteSessionViewModel created watches rotation
    // through one shared instance.
    this.provideRotationObserverProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideRotationObserverFactory.create(provideApplicationContextProvider));
    // Notification server is built from the connector, the shared context and the device messages
    // server, and is scoped so notifications flow through one object.
    this.provideDefaultSessionNotificationServerProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideDefaultSessionNotificationServerFactory.create(provideBasicSpapiServiceProvider, provideRemoteAssistContextProvider, provideDeviceSpapiMessagesServerProvider));
    // Participant manager is scoped and joins the data channel, device messages, session
    // configuration, context and logger.
    this.provideManageCallParticipantsUseCaseProvider = DoubleCheck.provider(RemoteAssistChatModule_ProvideManageCallParticipantsUseCaseFactory.create(provideDataChannelProvider, provideDeviceSpapiMessagesServerProvider, provideSessionConfigurationProvider, provideRemoteAssistContextProvider, provideRemoteAssistAnalyticsLoggerProvider));
    // RemoteSessionViewModel receives nine providers; apart from the connector and logger, which
    // come from the parent, all are DoubleCheck-scoped here, so each new view model reuses the
    // same session objects.
    this.provideRemoteSessionViewModelProvider = RemoteSessionViewModelModule_ProvideRemoteSessionViewModelFactory.create(provideRotationObserverProvider, provideRemoteAssistNavigationProvider, provideRemoteAssistContextProvider, provideBasicSpapiServiceProvider, provideMessengerServerProvider, provideMessengerDaoProvider, provideDefaultSessionNotificationServerProvider, provideManageCallParticipantsUseCaseProvider, provideRemoteAssistAnalyticsLoggerProvider);
    this.provideRestartSoundProcessorsUseCaseProvider = new RestartSoundProcessorsUseCaseProvider(sabretoothComponentParam);
    // PostAssist combines the sound-processor restart use case from the parent with navigation and
    // the shared session configuration manager.
    this.providePostAssistViewModelProvider = RemoteSessionViewModelModule_ProvidePostAssistViewModelFactory.create(provideRestartSoundProcessorsUseCaseProvider, provideRemoteAssistNavigationProvider, provideRemoteAssistSessionConfigManagerProvider);
  }

  // Returns the cached navigation instance, the same object the view models receive.
  @Override
  public RemoteAssistChatNavigation provideRemoteAssistNavigation() {
    return provideRemoteAssistNavigationProvider.get();
  }

  // Builds a new class-to-provider map on every call and passes it, with the stored module, to the
  // module's factory method; the view models themselves are created later, when the returned
  // factory asks a provider for one.
  @Override
  public ViewModelProvider.Factory provideViewModelProviderFactory() {
    return ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory.provideViewModelProviderFactory(viewModelProviderFactoryModule, mapOfClassOfAndProviderOfViewModel());
  }

  // Nine entries, matching the expected size given to the builder; ImmutableMap.Builder.build
  // rejects duplicate keys, so each view-model class must appear only once. For example, a request
  // for HomeViewModel.class resolves to provideHomeViewModelProvider.
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
      ) {
    return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>builderWithExpectedSize(9).put(NavigationViewModel.class, provideNavigationViewModelProvider).put(HomeViewModel.class, provideHomeViewModelProvider).put(AboutViewModel.class, provideAboutViewModelProvider).put(RequestPermissionViewModel.class, provideRequestPermissionViewModelProvider).put(SettingsPermissionViewModel.class, provideSettingsPermissionViewModelProvider).put(GetStartedViewModel.class, provideGetStartedViewModelProvider).put(JoinTheCallViewModel.class, provideJoinTheCallViewModelProvider).put(RemoteSessionViewModel.class, provideRemoteSessionViewModelProvider).put(PostAssistViewModel.class, providePostAssistViewModelProvider).build();
  }

  // Either supplied by the caller through the Builder or created by build when none was set; never
  // null after construction.
  private final ViewModelProviderFactoryModule viewModelProviderFactoryModule;

  // Each setter returns the same Builder so calls can be chained; a later call to a setter
  // replaces the earlier value.
  public static final class Builder {
    private ViewModelProviderFactoryModule viewModelProviderFactoryModule;

    private SabretoothComponent sabretoothComponent;

    private CdsComponent cdsComponent;

    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder remoteAssistChatModule(RemoteAssistChatModule remoteAssistChatModule) {
      // The module argument is ignored, but a null still raises a NullPointerException from
      // checkNotNull.
      Preconditions.checkNotNull(remoteAssistChatModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder remoteSessionViewModelModule(
        RemoteSessionViewModelModule remoteSessionViewModelModule) {
      // Same as the other ignored-module setters: a non-null argument is required and then
      // discarded.
      Preconditions.checkNotNull(remoteSessionViewModelModule);
      return this;
    }

    public Builder viewModelProviderFactoryModule(
        ViewModelProviderFactoryModule viewModelProviderFactoryModule) {
      // Null is rejected immediately rather than deferred to build.
      this.viewModelProviderFactoryModule = Preconditions.checkNotNull(viewModelProviderFactoryModule);
      return this;
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      // Required by build; null fails here with a NullPointerException.
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }

    public Builder cdsComponent(CdsComponent cdsComponent) {
      // Required by build; null fails here with a NullPointerException.
      this.cdsComponent = Preconditions.checkNotNull(cdsComponent);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder remoteAssistChatConfigurationModule(
        RemoteAssistChatConfigurationModule remoteAssistChatConfigurationModule) {
      // Argument is checked for null and then discarded, so calling this has no effect on the
      // graph.
      Preconditions.checkNotNull(remoteAssistChatConfigurationModule);
      return this;
    }

    public ModuleRemoteAssistChatComponent build() {
      // Supplies a default module when the caller set none, so only the two parent components are
      // mandatory.
      if (viewModelProviderFactoryModule == null) {
        this.viewModelProviderFactoryModule = new ViewModelProviderFactoryModule();
      }
      // checkBuilderRequirement throws IllegalStateException naming the missing component class
      // when either parent was never set.
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(cdsComponent, CdsComponent.class);
      // Each build call yields a separate component, with its own DoubleCheck-scoped instances not
      // shared with other builds.
      return new DaggerModuleRemoteAssistChatComponent(viewModelProviderFactoryModule, sabretoothComponent, cdsComponent);
    }
  }

  // Adapter pattern used by every nested class below: it holds the parent component and forwards
  // each get to it, and checkNotNullFromComponent throws if the parent hands back null.
  private static final class RemoteAssistAnalyticsLoggerProvider implements Provider<RemoteAssistAnalyticsLogger> {
    private final SabretoothComponent sabretoothComponent;

    RemoteAssistAnalyticsLoggerProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public RemoteAssistAnalyticsLogger get() {
      // Called again on every get because this provider is not wrapped in DoubleCheck.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideRemoteAssistAnalyticsLogger());
    }
  }

  private static final class ApplicationContextProvider implements Provider<Context> {
    private final SabretoothComponent sabretoothComponent;

    ApplicationContextProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public Context get() {
      // Context used for permission status, video session management and rotation observation.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationContext());
    }
  }

  private static final class ApplicationConfigurationProvider implements Provider<ApplicationConfiguration> {
    private final SabretoothComponent sabretoothComponent;

    ApplicationConfigurationProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public ApplicationConfiguration get() {
      // Configuration read by the configuration checker, session configuration and the Home view
      // model.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideApplicationConfiguration());
    }
  }

  private static final class CdsProvider implements Provider<Cds> {
    private final CdsComponent cdsComponent;

    CdsProvider(CdsComponent cdsComponent) {
      this.cdsComponent = cdsComponent;
    }

    @Override
    public Cds get() {
      // Only consumer here is the scoped DAO, so this delegate is effectively called once, when
      // the DAO is first built.
      return Preconditions.checkNotNullFromComponent(cdsComponent.provideCds());
    }
  }

  private static final class BasicSpapiServiceProvider implements Provider<BaseSpapiService.Connector<BaseSpapiService>> {
    private final SabretoothComponent sabretoothComponent;

    BasicSpapiServiceProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public BaseSpapiService.Connector<BaseSpapiService> get() {
      // Connector handed to many factories; each factory calls this get when it builds its own
      // object.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideBasicSpapiService());
    }
  }

  private static final class FrameworkDependencyProvider implements Provider<FrameworkDependency> {
    private final SabretoothComponent sabretoothComponent;

    FrameworkDependencyProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public FrameworkDependency get() {
      // Consumed when the scoped data channel is first created.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideFrameworkDependency());
    }
  }

  private static final class NetworkConnectivityProvider implements Provider<NetworkConnectivity> {
    private final SabretoothComponent sabretoothComponent;

    NetworkConnectivityProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public NetworkConnectivity get() {
      // Consumed both by the data channel and by each new GetStarted view model.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideNetworkConnectivity());
    }
  }

  private static final class AtlasProvider implements Provider<Atlas> {
    private final SabretoothComponent sabretoothComponent;

    AtlasProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public Atlas get() {
      // Atlas is passed into the shared context and read when that context is first built.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideAtlas());
    }
  }

  private static final class ProcessorOperationManagerProvider implements Provider<ProcessorOperationManager> {
    private final SabretoothComponent sabretoothComponent;

    ProcessorOperationManagerProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public ProcessorOperationManager get() {
      // Processor operation manager used only by the shared context.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideProcessorOperationManager());
    }
  }

  private static final class PhoneBatteryStateObservableProvider implements Provider<Observable<PhoneBatteryState>> {
    private final SabretoothComponent sabretoothComponent;

    PhoneBatteryStateObservableProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public Observable<PhoneBatteryState> get() {
      // Each new GetStarted view model fetches the observable through this call.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.providePhoneBatteryStateObservable());
    }
  }

  private static final class SpapiConnectorHelperProvider implements Provider<SpapiConnectorHelper> {
    private final SabretoothComponent sabretoothComponent;

    SpapiConnectorHelperProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public SpapiConnectorHelper get() {
      // Helper fetched for each GetStarted view model created.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideSpapiConnectorHelper());
    }
  }

  private static final class RestartSoundProcessorsUseCaseProvider implements Provider<SoundProcessorRestarter> {
    private final SabretoothComponent sabretoothComponent;

    RestartSoundProcessorsUseCaseProvider(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = sabretoothComponent;
    }

    @Override
    public SoundProcessorRestarter get() {
      // Restart use case fetched for each PostAssist view model created.
      return Preconditions.checkNotNullFromComponent(sabretoothComponent.provideRestartSoundProcessorsUseCase());
    }
  }
}
