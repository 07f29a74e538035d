/*
 * Supplies the ModeManager binding by resolving a FrameworkDependency and a connector from their
 * providers and handing both to CommonCoreModule.provideModeManager. create builds the factory,
 * get resolves the inputs on each call, and the static provideModeManager invokes the module and
 * rejects a null result.
 */
package com.privario.remotecheck.core.di;

import com.privario.sabretooth.connection.BaseSpapiService;
import com.privario.sabretooth.manager.mode.ModeManager;
import com.privario.sabretooth.util.FrameworkDependency;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CommonCoreModule_ProvideModeManagerFactory implements Factory<ModeManager> {
  private final CommonCoreModule module;

  private final Provider<FrameworkDependency> frameworkDependencyProvider;

  /**
   * Supplies the same connector type that the Presenter and the SpapiDao factories request.
   */
  private final Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider;

  public CommonCoreModule_ProvideModeManagerFactory(CommonCoreModule module,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider) {
    this.module = module;
    this.frameworkDependencyProvider = frameworkDependencyProvider;
    this.spapiConnectorProvider = spapiConnectorProvider;
  }

  @Override
  public ModeManager get() {
    // The framework dependency is resolved before the connector because of Java's left-to-right
    // argument order. Both are fetched again on every call, because this class keeps no result.
    return provideModeManager(module, frameworkDependencyProvider.get(), spapiConnectorProvider.get());
  }

  public static CommonCoreModule_ProvideModeManagerFactory create(CommonCoreModule module,
      Provider<FrameworkDependency> frameworkDependencyProvider,
      Provider<BaseSpapiService.Connector<BaseSpapiService>> spapiConnectorProvider) {
    // Only stores the module and the two providers; none of them is resolved until get() is
    // called.
    return new CommonCoreModule_ProvideModeManagerFactory(module, frameworkDependencyProvider, spapiConnectorProvider);
  }

  public static ModeManager provideModeManager(CommonCoreModule instance,
      FrameworkDependency frameworkDependency, BaseSpapiService.Connector<BaseSpapiService> spapiConnector) {
    // Throws a NullPointerException if the module method returns null, so a null ModeManager never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideModeManager(frameworkDependency, spapiConnector));
  }
}
