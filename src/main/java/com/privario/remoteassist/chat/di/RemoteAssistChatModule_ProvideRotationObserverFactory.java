/*
 * Creates a RotationObserver from an Android Context by calling
 * RemoteAssistChatModule.provideRotationObserver, and fetches the context from its provider only
 * when get() is invoked.
 */
package com.privario.remoteassist.chat.di;

import android.content.Context;

import com.privario.remoteassist.chat.av.RotationObserver;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteAssistChatModule_ProvideRotationObserverFactory implements Factory<RotationObserver> {
  private final Provider<Context> contextProvider;

  public RemoteAssistChatModule_ProvideRotationObserverFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RotationObserver get() {
    // The context is looked up fresh on each call, so the observer is built with whatever context
    // the provider returns at that moment.
    return provideRotationObserver(contextProvider.get());
  }

  public static RemoteAssistChatModule_ProvideRotationObserverFactory create(
      Provider<Context> contextProvider) {
    return new RemoteAssistChatModule_ProvideRotationObserverFactory(contextProvider);
  }

  public static RotationObserver provideRotationObserver(Context context) {
    // If the module method returns a null observer, this line throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideRotationObserver(context));
  }
}
