/*
 * Supplies a DataChannel to Dagger by passing a FrameworkDependency and a NetworkConnectivity,
 * each fetched from its own Provider, into RemoteAssistChatConfigurationModule.provideDataChannel.
 * The instance method get() serves graph lookups. The static provideDataChannel lets callers that
 * already hold both dependencies skip the providers.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.datachannel.DataChannel;
import com.privario.sabretooth.util.FrameworkDependency;
import com.privario.sabretooth.util.NetworkConnectivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatConfigurationModule_ProvideDataChannelFactory implements Factory<DataChannel> {
  // Queried afresh on every get(), so the object received follows the scope of whatever binding
  // backs this provider.
  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  public RemoteAssistChatConfigurationModule_ProvideDataChannelFactory(
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
  }

  @Override
  public DataChannel get() {
    // Arguments are evaluated left to right, so the framework dependency is resolved before
    // network connectivity. No instance is cached here, so each call reaches the module method
    // again.
    return provideDataChannel(frameworkDependencyProvider.get(), networkConnectivityProvider.get());
  }

  public static RemoteAssistChatConfigurationModule_ProvideDataChannelFactory create(
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    return new RemoteAssistChatConfigurationModule_ProvideDataChannelFactory(frameworkDependencyProvider, networkConnectivityProvider);
  }

  public static DataChannel provideDataChannel(FrameworkDependency frameworkDependency,
      NetworkConnectivity networkConnectivity) {
    // Throws NullPointerException when the module method returns null, because the binding is not
    // marked nullable.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatConfigurationModule.provideDataChannel(frameworkDependency, networkConnectivity));
  }
}
