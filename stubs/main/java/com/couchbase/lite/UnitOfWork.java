// Stand-in for the document database library (com.couchbase.lite): the work run by Database.inBatch.
package com.couchbase.lite;

public interface UnitOfWork {
    void run() throws CouchbaseLiteException;
}
