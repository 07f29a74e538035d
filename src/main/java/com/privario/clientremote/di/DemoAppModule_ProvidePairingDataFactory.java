/*
 * Provides a PairingDao by calling DemoAppModule.providePairingData on every get(), checking that
 * the result is not null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.data.PairingDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvidePairingDataFactory implements Factory<PairingDao> {
  private final DemoAppModule module;

  public DemoAppModule_ProvidePairingDataFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public PairingDao get() {
    return providePairingData(module);
  }

  public static DemoAppModule_ProvidePairingDataFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvidePairingDataFactory(module);
  }

  public static PairingDao providePairingData(DemoAppModule instance) {
    // The module method name says pairing data, but the returned type is PairingDao; a null result
    // throws.
    return Preconditions.checkNotNullFromProvides(instance.providePairingData());
  }
}
