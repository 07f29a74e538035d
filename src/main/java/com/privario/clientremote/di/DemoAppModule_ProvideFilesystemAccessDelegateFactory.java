/*
 * Hands out the FilesystemAccessDelegate built by DemoAppModule through Dagger's Factory
 * interface. Nothing is cached here, so each get() asks the module again, and the static provide
 * method checks the result for null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.util.io.FilesystemAccessDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DemoAppModule_ProvideFilesystemAccessDelegateFactory implements Factory<FilesystemAccessDelegate> {
  private final DemoAppModule module;

  public DemoAppModule_ProvideFilesystemAccessDelegateFactory(DemoAppModule module) {
    this.module = module;
  }

  @Override
  public FilesystemAccessDelegate get() {
    return provideFilesystemAccessDelegate(module);
  }

  public static DemoAppModule_ProvideFilesystemAccessDelegateFactory create(DemoAppModule module) {
    return new DemoAppModule_ProvideFilesystemAccessDelegateFactory(module);
  }

  public static FilesystemAccessDelegate provideFilesystemAccessDelegate(DemoAppModule instance) {
    // A null from the module method fails fast here with a NullPointerException instead of
    // reaching the class that asked for the delegate.
    return Preconditions.checkNotNullFromProvides(instance.provideFilesystemAccessDelegate());
  }
}
