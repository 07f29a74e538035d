package com.privario.nucleussmart.hearingtracker.data

import com.couchbase.lite.Database
import io.reactivex.Maybe

/**
 * The database where older versions of the app kept the data logs, until they are moved to the
 * data store; [instanceProvider] is empty when that database does not exist.
 */
class CouchbaseDataLogDatabase(val instanceProvider: Maybe<Database>)
