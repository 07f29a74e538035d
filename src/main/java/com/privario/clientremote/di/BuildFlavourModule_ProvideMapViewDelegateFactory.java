/*
 * Supplies a MapViewDelegate from the static, argument-free
 * BuildFlavourModule.provideMapViewDelegate.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.fmp.ui.view.MapViewDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class BuildFlavourModule_ProvideMapViewDelegateFactory implements Factory<MapViewDelegate> {
  @Override
  public MapViewDelegate get() {
    return provideMapViewDelegate();
  }

  public static BuildFlavourModule_ProvideMapViewDelegateFactory create() {
    // With no fields to hold, one shared factory instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static MapViewDelegate provideMapViewDelegate() {
    return Preconditions.checkNotNullFromProvides(BuildFlavourModule.provideMapViewDelegate());
  }

  /**
   * The holder class is loaded on first use of create(), so the single factory is built once and
   * lazily under the JVM's class-initialization rules, without locking in create().
   */
  private static final class InstanceHolder {
    private static final BuildFlavourModule_ProvideMapViewDelegateFactory INSTANCE = new BuildFlavourModule_ProvideMapViewDelegateFactory();
  }
}
