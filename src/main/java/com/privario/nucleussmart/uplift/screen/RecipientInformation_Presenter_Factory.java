/*
 * Supplies RecipientInformation.Presenter objects through Dagger's Factory interface. The
 * presenter takes no dependencies, so create() hands every caller one shared factory, and each
 * get() call still builds a fresh presenter through newInstance.
 */
package com.privario.nucleussmart.uplift.screen;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RecipientInformation_Presenter_Factory implements Factory<RecipientInformation.Presenter> {
  @Override
  public RecipientInformation.Presenter get() {
    return newInstance();
  }

  public static RecipientInformation_Presenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecipientInformation.Presenter newInstance() {
    return new RecipientInformation.Presenter();
  }

  // The nested holder means the shared factory is only built when create() first reads INSTANCE,
  // using the JVM's class initialization.
  private static final class InstanceHolder {
    private static final RecipientInformation_Presenter_Factory INSTANCE = new RecipientInformation_Presenter_Factory();
  }
}
