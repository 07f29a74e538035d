/*
 * Builds the demo-mode AudioPlayer by handing the demo core module a service connector. On every
 * call, get() pulls the connector from an injected Provider and passes it, with the stored module,
 * to the static provideAudioPlayer. That method invokes the module and throws if the module
 * returns null. No result is kept, so each get() yields whatever the module returns for that call.
 */
package com.privario.remotecheck.core.di;

import com.privario.remotecheck.core.player.AudioPlayer;
import com.privario.sabretooth.connection.BaseSpapiService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DemoModeCoreModule_ProvideAudioPlayerFactory implements Factory<AudioPlayer> {
  private final DemoModeCoreModule module;

  /**
   * Queried lazily inside get(), not at construction, so the connector is resolved only when a
   * player is requested.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider;

  public DemoModeCoreModule_ProvideAudioPlayerFactory(DemoModeCoreModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider) {
    this.module = module;
    this.spapiConnectorProvider = spapiConnectorProvider;
  }

  @Override
  public AudioPlayer get() {
    return provideAudioPlayer(module, spapiConnectorProvider.get());
  }

  public static DemoModeCoreModule_ProvideAudioPlayerFactory create(DemoModeCoreModule module,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider) {
    return new DemoModeCoreModule_ProvideAudioPlayerFactory(module, spapiConnectorProvider);
  }

  /**
   * Takes an already resolved connector, so it can be called directly, bypassing the Provider.
   */
  public static AudioPlayer provideAudioPlayer(DemoModeCoreModule instance,
      BaseSpapiService.Connector<BaseSpapiService> spapiConnector) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayer(spapiConnector));
  }
}
