/*
 * Supplies the DttFilesProvider binding by calling DigitTripletTestModule.provideDttFilesProvider
 * with no other dependencies. Each get asks the module again, and a null result raises a
 * NullPointerException instead of being handed on.
 */
package com.privario.remotecheck.digittriplettest.di;

import com.privario.remotecheck.digittriplettest.util.DttFilesProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DigitTripletTestModule_ProvideDttFilesProviderFactory implements Factory<DttFilesProvider> {
  private final DigitTripletTestModule module;

  // Keeps only the module, so the DttFilesProvider is not created until get.
  public DigitTripletTestModule_ProvideDttFilesProviderFactory(DigitTripletTestModule module) {
    this.module = module;
  }

  @Override
  public DttFilesProvider get() {
    return provideDttFilesProvider(module);
  }

  public static DigitTripletTestModule_ProvideDttFilesProviderFactory create(
      DigitTripletTestModule module) {
    return new DigitTripletTestModule_ProvideDttFilesProviderFactory(module);
  }

  public static DttFilesProvider provideDttFilesProvider(DigitTripletTestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDttFilesProvider());
  }
}
