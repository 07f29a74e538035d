// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// where databases are kept.
package com.couchbase.lite;

public final class DatabaseConfiguration {
    private final String directory = CouchbaseLite.defaultDirectory().getAbsolutePath();

    public String getDirectory() {
        return directory;
    }
}
