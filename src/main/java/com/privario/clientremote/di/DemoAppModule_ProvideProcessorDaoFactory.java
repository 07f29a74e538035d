/*
 * Provides a ProcessorDao by forwarding each get() to DemoAppModule.provideProcessorDao and
 * rejecting a null result.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.ProcessorDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideProcessorDaoFactory implements Factory<ProcessorDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideProcessorDaoFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public ProcessorDao get() {
    return provideProcessorDao(module);
  }

  public static DemoAppModule_ProvideProcessorDaoFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideProcessorDaoFactory(module);
  }

  public static ProcessorDao provideProcessorDao(DemoAppModule instance) {
    // A NullPointerException is thrown here if the module returns null; the DAO is otherwise
    // passed through unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideProcessorDao());
  }
}
