/*
 * Dagger factory that creates HearingTrackerGoal.Presenter from a single Cds dependency. get
 * resolves Cds from the stored provider and hands it to newInstance, which constructs a new
 * presenter on each call.
 */
package com.privario.nucleussmart.hearingtracker.screen;

import com.privario.cds.Cds;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HearingTrackerGoal_Presenter_Factory implements Factory<HearingTrackerGoal.Presenter> {
  private final Provider<Cds> cdsProvider;

  public HearingTrackerGoal_Presenter_Factory(Provider<Cds> cdsProvider) {
    this.cdsProvider = cdsProvider;
  }

  @Override
  public HearingTrackerGoal.Presenter get() {
    return newInstance(cdsProvider.get());
  }

  public static HearingTrackerGoal_Presenter_Factory create(Provider<Cds> cdsProvider) {
    return new HearingTrackerGoal_Presenter_Factory(cdsProvider);
  }

  // This can be used directly with an already resolved Cds, skipping the provider.
  public static HearingTrackerGoal.Presenter newInstance(Cds cds) {
    return new HearingTrackerGoal.Presenter(cds);
  }
}
