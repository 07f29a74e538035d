/*
 * Binds ClientRemoteNotificationStateDao to whatever AppModule.provideCombinedNotificationStateDao
 * returns, so the bound type and the module method name differ.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideCombinedNotificationStateDaoFactory implements Factory<ClientRemoteNotificationStateDao> {

    private final AppModule module;

    public AppModule_ProvideCombinedNotificationStateDaoFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ClientRemoteNotificationStateDao get() {
        // Resolves through the static method, so each get() asks the module again rather than
        // reusing an earlier result.
        return provideCombinedNotificationStateDao(module);
    }

    public static AppModule_ProvideCombinedNotificationStateDaoFactory create(AppModule module) {
        return new AppModule_ProvideCombinedNotificationStateDaoFactory(module);
    }

    /**
     * Throws a NullPointerException when the module returns null. The module reference is final
     * and set once.
     */
    public static ClientRemoteNotificationStateDao provideCombinedNotificationStateDao(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideCombinedNotificationStateDao());
    }
}
