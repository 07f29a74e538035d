/*
 * Supplies a ViewModelProvider.Factory to the dependency graph by taking the view-model
 * class-to-provider map from its injected provider and passing it to the module's provide method.
 * Every get() call repeats both steps, so nothing is cached here. The static methods let a
 * generated component run the same logic with a map it already holds.
 */
package com.privario.sabretooth.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava"
})
public final class ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory implements Factory<ViewModelProvider.Factory> {
  private final ViewModelProviderFactoryModule module;

  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providerMapProvider;

  public ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory(
      ViewModelProviderFactoryModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providerMapProvider) {
    this.module = module;
    this.providerMapProvider = providerMapProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // The map provider is invoked only here, when a factory is requested, and not in the
    // constructor.
    return provideViewModelProviderFactory(module, providerMapProvider.get());
  }

  public static ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory create(
      ViewModelProviderFactoryModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providerMapProvider) {
    return new ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory(module, providerMapProvider);
  }

  public static ViewModelProvider.Factory provideViewModelProviderFactory(
      ViewModelProviderFactoryModule instance,
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providerMap) {
    // If the module returns null, this throws NullPointerException, so null never reaches an
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideViewModelProviderFactory(providerMap));
  }
}
