/*
 * Hands Dagger the ChargingState BehaviorSubject from DemoAppModule. get() delegates to the static
 * helper, which calls the module and rejects null.
 */
package com.privario.clientremote.di;

import com.privario.sabretooth.model.ChargingState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.BehaviorSubject;

public final class DemoAppModule_ProvideChargingStateSubjectFactory implements Factory<BehaviorSubject<ChargingState>> {
    private final DemoAppModule module;

    public DemoAppModule_ProvideChargingStateSubjectFactory(DemoAppModule module) {
        this.module = module;
    }

    @Override
    public BehaviorSubject<ChargingState> get() {
        // Nothing is cached here, so every call reaches the module again.
        return provideChargingStateSubject(module);
    }

    public static DemoAppModule_ProvideChargingStateSubjectFactory create(DemoAppModule module) {
        return new DemoAppModule_ProvideChargingStateSubjectFactory(module);
    }

    public static BehaviorSubject<ChargingState> provideChargingStateSubject(DemoAppModule instance) {
        // A null from the module throws a NullPointerException carrying this message instead of
        // being returned.
        return Preconditions.checkNotNull(instance.provideChargingStateSubject(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
