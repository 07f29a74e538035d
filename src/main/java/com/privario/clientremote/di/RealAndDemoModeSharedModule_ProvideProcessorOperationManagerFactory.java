/*
 * Supplies a ProcessorOperationManager from the bound RealAndDemoModeSharedModule, taking no
 * further dependencies. get() delegates to the static provideProcessorOperationManager, which
 * calls the module anew on each request, so sharing of one manager across callers can only come
 * from the module or from an enclosing scope.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.manager.ProcessorOperationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RealAndDemoModeSharedModule_ProvideProcessorOperationManagerFactory implements Factory<ProcessorOperationManager> {
  private final RealAndDemoModeSharedModule module;

  public RealAndDemoModeSharedModule_ProvideProcessorOperationManagerFactory(
      RealAndDemoModeSharedModule module) {
    this.module = module;
  }

  @Override
  public ProcessorOperationManager get() {
    return provideProcessorOperationManager(module);
  }

  public static RealAndDemoModeSharedModule_ProvideProcessorOperationManagerFactory create(
      RealAndDemoModeSharedModule module) {
    return new RealAndDemoModeSharedModule_ProvideProcessorOperationManagerFactory(module);
  }

  public static ProcessorOperationManager provideProcessorOperationManager(
      RealAndDemoModeSharedModule instance) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideProcessorOperationManager());
  }
}
