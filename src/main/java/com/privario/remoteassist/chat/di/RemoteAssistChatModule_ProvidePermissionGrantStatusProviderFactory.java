/*
 * Turns an Android Context into a PermissionGrantStatusProvider by passing it to
 * RemoteAssistChatModule.providePermissionGrantStatusProvider. The Context is fetched fresh from
 * its Provider on every get().
 */
package com.privario.remoteassist.chat.di;

import android.content.Context;

import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatModule_ProvidePermissionGrantStatusProviderFactory implements Factory<PermissionGrantStatusProvider> {
  // Which Context instance arrives here is set by the graph binding; this factory forwards
  // whatever the provider returns.
  private final Provider<Context> contextProvider;

  public RemoteAssistChatModule_ProvidePermissionGrantStatusProviderFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionGrantStatusProvider get() {
    return providePermissionGrantStatusProvider(contextProvider.get());
  }

  public static RemoteAssistChatModule_ProvidePermissionGrantStatusProviderFactory create(
      Provider<Context> contextProvider) {
    return new RemoteAssistChatModule_ProvidePermissionGrantStatusProviderFactory(contextProvider);
  }

  public static PermissionGrantStatusProvider providePermissionGrantStatusProvider(Context context) {
    // Throws NullPointerException when the module yields null, because the binding is not declared
    // nullable.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.providePermissionGrantStatusProvider(context));
  }
}
