/*
 * Supplies the Atlas object from AppModule as a Factory<Atlas>, calling the module on each get().
 */
package com.privario.clientremote.di;

import com.privario.atlas.Atlas;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideAtlasFactory implements Factory<Atlas> {
    private final AppModule module;

    public AppModule_ProvideAtlasFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Atlas get() {
        return provideAtlas(module);
    }

    /**
     * create and the constructor are equivalent, since both only capture the module.
     */
    public static AppModule_ProvideAtlasFactory create(AppModule module) {
        return new AppModule_ProvideAtlasFactory(module);
    }

    /**
     * Rejects a null Atlas with a NullPointerException.
     */
    public static Atlas provideAtlas(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAtlas());
    }
}
