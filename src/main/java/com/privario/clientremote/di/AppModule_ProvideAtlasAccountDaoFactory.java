/*
 * Gives the graph an AtlasAccountDao by calling AppModule.provideAtlasAccountDao, with a null
 * guard on the result.
 */
package com.privario.clientremote.di;

import com.privario.cds.account.AtlasAccountDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideAtlasAccountDaoFactory implements Factory<AtlasAccountDao> {
    private final AppModule module;

    public AppModule_ProvideAtlasAccountDaoFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public AtlasAccountDao get() {
        // Routes through the static method. The module reference is set once in the constructor
        // and never changes.
        return provideAtlasAccountDao(module);
    }

    public static AppModule_ProvideAtlasAccountDaoFactory create(AppModule module) {
        return new AppModule_ProvideAtlasAccountDaoFactory(module);
    }

    /**
     * A null DAO from the module throws a NullPointerException here instead of surfacing later in
     * a caller.
     */
    public static AtlasAccountDao provideAtlasAccountDao(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAtlasAccountDao());
    }
}
