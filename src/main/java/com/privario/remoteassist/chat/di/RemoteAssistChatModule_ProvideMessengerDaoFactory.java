/*
 * Supplies a MessengerDao through one shared factory instance, because the module method takes no
 * arguments and the factory holds no state.
 */
package com.privario.remoteassist.chat.di;

import com.privario.remoteassist.chat.messenger.MessengerDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteAssistChatModule_ProvideMessengerDaoFactory implements Factory<MessengerDao> {
  @Override
  public MessengerDao get() {
    return provideMessengerDao();
  }

  public static RemoteAssistChatModule_ProvideMessengerDaoFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessengerDao provideMessengerDao() {
    return Preconditions.checkNotNullFromProvides(RemoteAssistChatModule.provideMessengerDao());
  }

  // The JVM initializes this holder, and so INSTANCE, only when create() first reads it. Class
  // initialization runs once even when callers are concurrent.
  private static final class InstanceHolder {
    private static final RemoteAssistChatModule_ProvideMessengerDaoFactory INSTANCE = new RemoteAssistChatModule_ProvideMessengerDaoFactory();
  }
}
