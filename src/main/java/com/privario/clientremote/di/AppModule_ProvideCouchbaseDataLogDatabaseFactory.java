/*
 * Supplies the CouchbaseDataLogDatabase from AppModule through Dagger's Factory interface, holding
 * only the module reference.
 */
package com.privario.clientremote.di;

import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class AppModule_ProvideCouchbaseDataLogDatabaseFactory implements Factory<CouchbaseDataLogDatabase> {
    private final AppModule module;

    public AppModule_ProvideCouchbaseDataLogDatabaseFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CouchbaseDataLogDatabase get() {
        // Nothing is memoised here, so how many database objects exist depends on what the module
        // returns per call and on how the graph wraps this factory.
        return provideCouchbaseDataLogDatabase(module);
    }

    public static AppModule_ProvideCouchbaseDataLogDatabaseFactory create(AppModule module) {
        return new AppModule_ProvideCouchbaseDataLogDatabaseFactory(module);
    }

    /**
     * A null database from the module throws a NullPointerException at injection time.
     */
    public static CouchbaseDataLogDatabase provideCouchbaseDataLogDatabase(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideCouchbaseDataLogDatabase());
    }
}
