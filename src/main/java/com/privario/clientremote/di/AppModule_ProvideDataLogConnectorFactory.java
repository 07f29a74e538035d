/*
 * Supplies a DataLogConnector by passing a Context, a Cds, a DataLogDao, a ProcessorDao and a
 * ProcessorOperationManager to AppModule.provideDataLogConnector. get() resolves the five
 * providers in that order and hands the values, with the module, to the static proxy. The proxy
 * turns a null result into a NullPointerException. No instance is kept here, so each get() calls
 * the module method again.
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
public final class AppModule_ProvideDataLogConnectorFactory
    implements Factory<DataLogConnector> {
  private final AppModule module;

  /**
   * The module receives exactly the Context this provider returns. This class neither wraps nor
   * checks it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Cds> cdsProvider;

  private final Provider<DataLogDao> dataLogDaoProvider;

  private final Provider<ProcessorDao> processorDaoProvider;

  private final Provider<ProcessorOperationManager> processorOperationManagerProvider;

  public AppModule_ProvideDataLogConnectorFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Cds> cdsProvider,
      Provider<DataLogDao> dataLogDaoProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<ProcessorOperationManager> processorOperationManagerProvider) {
    // Stores references only. None of the five providers is called until get().
    this.module = module;
    this.contextProvider = contextProvider;
    this.cdsProvider = cdsProvider;
    this.dataLogDaoProvider = dataLogDaoProvider;
    this.processorDaoProvider = processorDaoProvider;
    this.processorOperationManagerProvider = processorOperationManagerProvider;
  }

  @Override
  public DataLogConnector get() {
    // Each get() makes five provider calls and then one module call. An exception from any
    // provider stops the sequence before provideDataLogConnector runs.
    return provideDataLogConnector(
        module,
        contextProvider.get(),
        cdsProvider.get(),
        dataLogDaoProvider.get(),
        processorDaoProvider.get(),
        processorOperationManagerProvider.get());
  }

  public static AppModule_ProvideDataLogConnectorFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Cds> cdsProvider,
      Provider<DataLogDao> dataLogDaoProvider,
      Provider<ProcessorDao> processorDaoProvider,
      Provider<ProcessorOperationManager> processorOperationManagerProvider) {
    return new AppModule_ProvideDataLogConnectorFactory(
        module,
        contextProvider,
        cdsProvider,
        dataLogDaoProvider,
        processorDaoProvider,
        processorOperationManagerProvider);
  }

  /**
   * Proxies {@link AppModule#provideDataLogConnector(
   * Context, Cds, DataLogDao, ProcessorDao, ProcessorOperationManager)}.
   */
  public static DataLogConnector provideDataLogConnector(
      AppModule instance,
      Context context,
      Cds cds,
      DataLogDao dataLogDao,
      ProcessorDao processorDao,
      ProcessorOperationManager operationManager) {
    // Callers that already hold the five values can use this proxy directly. The null check keeps
    // a null connector out of the graph.
    return Preconditions.checkNotNullFromProvides(
        instance.provideDataLogConnector(
            context,
            cds,
            dataLogDao,
            processorDao,
            operationManager));
  }
}
