package com.privario.cds

import android.content.Context
import com.couchbase.lite.CouchbaseLite
import com.couchbase.lite.Database
import com.couchbase.lite.DatabaseConfiguration
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Factory for [Database]s.
 *
 * Manages database initialisation and configuration. Ensures that
 * factories all access the same underlying directory with thread safety.
 */
class DatabaseFactory(appContext: Context) {

    // Defer any necessary initialisation
    private val init = Completable
        .fromCallable {
            // The shared companion lock serialises the init call across every factory instance, so
            // concurrent first subscriptions do not initialise Couchbase Lite twice.
            synchronized(syncLock) {
                CouchbaseLite.init(appContext, appContext.filesDir)
            }
        }
        .subscribeOn(Schedulers.io())
        .cache()

    // Configuration is created once initialisation has completed and then cached.
    private val initialisedDatabaseConfig = init
        .andThen(
            Single
                .fromCallable {
                    // Created only after init completes; the cached config is shared by every
                    // database this factory opens.
                    DatabaseConfiguration()
                }
                .subscribeOn(Schedulers.io())
        )
        .cache()

    /**
     * Construct a database instance by [name].
     */
    fun create(name: String): Single<Database> =
        initialisedDatabaseConfig
            .map {
                // The config is cached, but the map is not, so each subscription opens a new
                // Database instance.
                Database(name, it)
            }
            .subscribeOn(Schedulers.io())

    /**
     * Construct a possibly/hopefully existing database instance by [name].
     */
    fun createIfExists(name: String): Maybe<Database> =
        initialisedDatabaseConfig
            .flatMapMaybe { config ->
                Maybe.fromCallable {
                    // Existence is checked in the config's directory, so only databases under the
                    // same root as create() are found.
                    if (Database.exists(name, File(config.directory))) {
                        Database(name, config)
                    } else {
                        // Returning null from fromCallable makes the Maybe complete empty rather
                        // than emit an error.
                        null
                    }
                }
            }

    /**
     * Being in the companion, the lock is shared by all factories, not per instance.
     */
    companion object {
        @Suppress("ObjectPropertyName")
        @Deprecated("Couchbase Lite now uses itself as lock object for default database")
        private val syncLock = Any()
    }
}
