/*
 * Assembles a ViewModel from seven dependencies by handing them to
 * RemoteSessionViewModelModule.provideGetStartedViewModel. The dependencies are a service
 * connector, network connectivity, an Observable stream of PhoneBatteryState, a
 * SessionConfigurationProvider, chat navigation, an SpapiConnectorHelper and a
 * RemoteAssistSessionConfigManager. Each one is held as a Provider and resolved only inside get(),
 * in the order the module method declares them. The result is returned as the base ViewModel type
 * after a null check.
 */
package com.privario.remoteassist.chat.di;

import androidx.lifecycle.ViewModel;

import com.privario.remoteassist.chat.manager.SessionConfigurationProvider;
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.remoteassist.chat.usecase.RemoteAssistSessionConfigManager;
import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.model.PhoneBatteryState;
import com.privario.sabretooth.service.SpapiConnectorHelper;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteSessionViewModelModule_ProvideGetStartedViewModelFactory implements Factory<ViewModel> {
  /**
   * Provider of a connector parameterized on BaseSpapiService itself; this generic type must match
   * the module parameter exactly for the binding to line up.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  /**
   * Supplies the battery state as an Observable stream rather than a single value; this factory
   * never subscribes to it and only passes the stream object on.
   */
  private final Provider<Observable<PhoneBatteryState>> phoneBatteryStateProvider;

  private final Provider<SessionConfigurationProvider> configurationProvider;

  private final Provider<RemoteAssistChatNavigation> chatNavigationProvider;

  private final Provider<SpapiConnectorHelper> connectorHelperProvider;

  private final Provider<RemoteAssistSessionConfigManager> sessionConfigManagerProvider;

  public RemoteSessionViewModelModule_ProvideGetStartedViewModelFactory(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<Observable<PhoneBatteryState>> phoneBatteryStateProvider,
      Provider<SessionConfigurationProvider> configurationProvider,
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<SpapiConnectorHelper> connectorHelperProvider,
      Provider<RemoteAssistSessionConfigManager> sessionConfigManagerProvider) {
    // The constructor only stores the providers and calls none of them, so building the factory
    // has no effect on the dependencies.
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.phoneBatteryStateProvider = phoneBatteryStateProvider;
    this.configurationProvider = configurationProvider;
    this.chatNavigationProvider = chatNavigationProvider;
    this.connectorHelperProvider = connectorHelperProvider;
    this.sessionConfigManagerProvider = sessionConfigManagerProvider;
  }

  @Override
  public ViewModel get() {
    // Java evaluates these seven get() calls left to right, so if one provider throws, the
    // providers after it are never asked and no ViewModel is built.
    return provideGetStartedViewModel(serviceConnectorProvider.get(), networkConnectivityProvider.get(), phoneBatteryStateProvider.get(), configurationProvider.get(), chatNavigationProvider.get(), connectorHelperProvider.get(), sessionConfigManagerProvider.get());
  }

  /**
   * Static counterpart to the constructor, taking the same seven providers in the same order.
   */
  public static RemoteSessionViewModelModule_ProvideGetStartedViewModelFactory create(
      Provider<BaseSpapiService.Connector<BaseSpapiService>> serviceConnectorProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<Observable<PhoneBatteryState>> phoneBatteryStateProvider,
      Provider<SessionConfigurationProvider> configurationProvider,
      Provider<RemoteAssistChatNavigation> chatNavigationProvider,
      Provider<SpapiConnectorHelper> connectorHelperProvider,
      Provider<RemoteAssistSessionConfigManager> sessionConfigManagerProvider) {
    return new RemoteSessionViewModelModule_ProvideGetStartedViewModelFactory(serviceConnectorProvider, networkConnectivityProvider, phoneBatteryStateProvider, configurationProvider, chatNavigationProvider, connectorHelperProvider, sessionConfigManagerProvider);
  }

  public static ViewModel provideGetStartedViewModel(
      BaseSpapiService.Connector<BaseSpapiService> serviceConnector,
      NetworkConnectivity networkConnectivity,
      Observable<PhoneBatteryState> phoneBatteryStates,
      SessionConfigurationProvider configurationProvider,
      RemoteAssistChatNavigation chatNavigation, SpapiConnectorHelper connectorHelper,
      RemoteAssistSessionConfigManager sessionConfigManager) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(RemoteSessionViewModelModule.provideGetStartedViewModel(serviceConnector, networkConnectivity, phoneBatteryStates, configurationProvider, chatNavigation, connectorHelper, sessionConfigManager));
  }
}
