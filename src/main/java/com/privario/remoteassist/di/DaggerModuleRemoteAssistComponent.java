/*
 * Assembles the remote-assist component: it takes a shared chat component for navigation and
 * exposes a ViewModelProvider.Factory backed by a map of ViewModel classes to providers. The
 * Builder collects the two inputs, making up a default ViewModelProviderFactoryModule when none
 * was set and requiring the shared chat component. The constructor then calls initialize, which
 * wraps the shared component in a navigation provider and builds the root-navigation ViewModel
 * provider on top of it. provideViewModelProviderFactory builds a new single-entry map on each
 * call and hands it to the factory module.
 */
package com.privario.remoteassist.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.privario.remoteassist.chat.di.RemoteAssistChatSharedComponent;
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation;
import com.privario.remoteassist.viewmodel.RootNavigationViewModel;
import com.privario.sabretooth.di.ViewModelProviderFactoryModule;
import com.privario.sabretooth.di.ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory;
import com.google.common.collect.ImmutableMap;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DaggerModuleRemoteAssistComponent implements ModuleRemoteAssistComponent {
  private final ViewModelProviderFactoryModule viewModelProviderFactoryModule;

  private final DaggerModuleRemoteAssistComponent moduleRemoteAssistComponent = this;

  // Set in initialize and read by the root-navigation provider; it asks the shared chat component
  // for navigation on each get().
  private Provider<RemoteAssistChatNavigation> provideRemoteAssistNavigationProvider;

  // The only ViewModel provider this component registers, built from the navigation provider
  // above.
  private Provider<ViewModel> provideRootNavigationViewModelProvider;

  private DaggerModuleRemoteAssistComponent(
      ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam,
      RemoteAssistChatSharedComponent remoteAssistChatSharedComponentParam) {
    this.viewModelProviderFactoryModule = viewModelProviderFactoryModuleParam;
    // initialize must run before any accessor, because both provider fields stay null until it
    // does.
    initialize(viewModelProviderFactoryModuleParam, remoteAssistChatSharedComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam,
      final RemoteAssistChatSharedComponent remoteAssistChatSharedComponentParam) {
    // Navigation has to be created first, because the root-navigation factory on the next line
    // captures this provider.
    this.provideRemoteAssistNavigationProvider = new RemoteAssistNavigationProvider(remoteAssistChatSharedComponentParam);
    this.provideRootNavigationViewModelProvider = ViewModelModule_ProvideRootNavigationViewModelFactory.create(provideRemoteAssistNavigationProvider);
  }

  @Override
  public ViewModelProvider.Factory provideViewModelProviderFactory() {
    // The map is built again on each call, but its provider entry is the same object created in
    // initialize.
    return ViewModelProviderFactoryModule_ProvideViewModelProviderFactoryFactory.provideViewModelProviderFactory(viewModelProviderFactoryModule, mapOfClassOfAndProviderOfViewModel());
  }

  private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
      ) {
    // Exactly one entry, RootNavigationViewModel, so the returned factory is given only that class
    // to resolve.
    return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(RootNavigationViewModel.class, provideRootNavigationViewModelProvider);
  }

  // Adapts the shared chat component's provision method to a Provider, calling the component again
  // on every get().
  private static final class RemoteAssistNavigationProvider implements Provider<RemoteAssistChatNavigation> {
    private final RemoteAssistChatSharedComponent remoteAssistChatSharedComponent;

    RemoteAssistNavigationProvider(RemoteAssistChatSharedComponent remoteAssistChatSharedComponent) {
      this.remoteAssistChatSharedComponent = remoteAssistChatSharedComponent;
    }

    @Override
    public RemoteAssistChatNavigation get() {
      // checkNotNullFromComponent throws if the shared component hands back null navigation.
      return Preconditions.checkNotNullFromComponent(remoteAssistChatSharedComponent.provideRemoteAssistNavigation());
    }
  }

  public static final class Builder {
    private ViewModelProviderFactoryModule viewModelProviderFactoryModule;

    private RemoteAssistChatSharedComponent remoteAssistChatSharedComponent;

    private Builder() {
    }

    /**
     * Optional input; a null argument throws immediately instead of being left for build() to
     * replace.
     */
    public Builder viewModelProviderFactoryModule(
        ViewModelProviderFactoryModule viewModelProviderFactoryModuleParam) {
      this.viewModelProviderFactoryModule = Preconditions.checkNotNull(viewModelProviderFactoryModuleParam);
      return this;
    }

    /**
     * Checks the argument is non-null but stores nothing, because the root-navigation factory
     * calls ViewModelModule statically and needs no instance.
     */
    @Deprecated
    public Builder viewModelModule(ViewModelModule viewModelModule) {
      Preconditions.checkNotNull(viewModelModule);
      return this;
    }

    public Builder remoteAssistChatSharedComponent(
        RemoteAssistChatSharedComponent remoteAssistChatSharedComponentParam) {
      this.remoteAssistChatSharedComponent = Preconditions.checkNotNull(remoteAssistChatSharedComponentParam);
      return this;
    }

    public ModuleRemoteAssistComponent build() {
      // A missing factory module is replaced by a new default instance, so callers need not supply
      // one.
      if (viewModelProviderFactoryModule == null) {
        this.viewModelProviderFactoryModule = new ViewModelProviderFactoryModule();
      }
      // The shared chat component has no default, so build() throws if
      // remoteAssistChatSharedComponent was never called.
      Preconditions.checkBuilderRequirement(remoteAssistChatSharedComponent, RemoteAssistChatSharedComponent.class);
      return new DaggerModuleRemoteAssistComponent(viewModelProviderFactoryModule, remoteAssistChatSharedComponent);
    }
  }
}
