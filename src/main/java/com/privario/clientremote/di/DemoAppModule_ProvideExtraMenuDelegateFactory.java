/*
 * Hands Dagger the ExtraMenuDelegate from DemoAppModule. get() forwards to the static helper,
 * which calls the module and refuses a null result.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.core.ui.ExtraMenuDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DemoAppModule_ProvideExtraMenuDelegateFactory implements Factory<ExtraMenuDelegate> {
    private final DemoAppModule module;

    public DemoAppModule_ProvideExtraMenuDelegateFactory(DemoAppModule module) {
        this.module = module;
    }

    @Override
    public ExtraMenuDelegate get() {
        // The stored module is reused, and each call asks it afresh rather than caching a
        // delegate.
        return provideExtraMenuDelegate(module);
    }

    public static DemoAppModule_ProvideExtraMenuDelegateFactory create(DemoAppModule module) {
        return new DemoAppModule_ProvideExtraMenuDelegateFactory(module);
    }

    public static ExtraMenuDelegate provideExtraMenuDelegate(DemoAppModule instance) {
        // If the module returns null, checkNotNull throws a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(instance.provideExtraMenuDelegate(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
