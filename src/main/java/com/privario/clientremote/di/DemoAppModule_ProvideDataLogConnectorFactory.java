/*
 * Supplies a DataLogConnector by passing an Android Context, the DataLogDao, ProcessorDao, Cds and
 * ProcessorOperationManager to DemoAppModule.provideDataLogConnector. The providers are stored at
 * construction and resolved only inside get(). get() then goes through the static
 * provideDataLogConnector, so the module's result is null-checked. No instance is cached, so each
 * get() repeats the resolution and the module call.
 */
package com.privario.clientremote.di;

import android.content.Context;

import com.privario.cds.Cds;
import com.privario.nucleussmart.hearingtracker.connection.DataLogConnector;
import com.privario.nucleussmart.hearingtracker.data.DataLogDao;
import com.privario.sabretooth.data.ProcessorDao;
import com.privario.sabretooth.manager.ProcessorOperationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DemoAppModule_ProvideDataLogConnectorFactory implements Factory<DataLogConnector> {
  private final DemoAppModule module;

  // The Context comes from a provider like the other dependencies rather than being held directly,
  // so no Context is captured until get() runs.
  private final Provider<Context> contextProvider;

  private final Provider<DataLogDao> dataLogDaoProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<ProcessorOperationManager> processorOperationManagerProvider;

  public DemoAppModule_ProvideDataLogConnectorFactory(DemoAppModule module,
      Provider<Context> contextProvider, Provider<DataLogDao> dataLogDaoProvider,
      Provider<ProcessorDao> processorDaoProvider, Provider<Cds> cdsProvider,
      Provider<ProcessorOperationManager> processorOperationManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataLogDaoProvider = dataLogDaoProvider;
    this.processorDaoProvider = processorDaoProvider;
    this.cdsProvider = cdsProvider;
    this.processorOperationManagerProvider = processorOperationManagerProvider;
  }

  @Override
  public DataLogConnector get() {
    // Resolves in the order context, dataLogDao, processorDao, cds, processorOperationManager. A
    // throwing provider halts the sequence before the module is called.
    return provideDataLogConnector(module, contextProvider.get(), dataLogDaoProvider.get(), processorDaoProvider.get(), cdsProvider.get(), processorOperationManagerProvider.get());
  }

  public static DemoAppModule_ProvideDataLogConnectorFactory create(DemoAppModule module,
      Provider<Context> contextProvider, Provider<DataLogDao> dataLogDaoProvider,
      Provider<ProcessorDao> processorDaoProvider, Provider<Cds> cdsProvider,
      Provider<ProcessorOperationManager> processorOperationManagerProvider) {
    return new DemoAppModule_ProvideDataLogConnectorFactory(module, contextProvider, dataLogDaoProvider, processorDaoProvider, cdsProvider, processorOperationManagerProvider);
  }

  public static DataLogConnector provideDataLogConnector(DemoAppModule module, Context context,
      DataLogDao dataLogDao, ProcessorDao processorDao, Cds cds,
      ProcessorOperationManager processorOperationManager) {
    // Throws a NullPointerException if the module returns null, so a null connector never reaches
    // the class being injected.
    return Preconditions.checkNotNullFromProvides(module.provideDataLogConnector(context, dataLogDao, processorDao, cds, processorOperationManager));
  }
}
