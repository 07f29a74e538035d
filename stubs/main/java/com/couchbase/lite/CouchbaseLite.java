// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// initialisation, which sets the default directory of new databases.
package com.couchbase.lite;

import android.content.Context;

import java.io.File;

public final class CouchbaseLite {
    private static volatile File defaultDirectory;

    private CouchbaseLite() {}

    public static void init(Context context, File rootDirectory) {
        defaultDirectory = rootDirectory;
    }

    static File defaultDirectory() {
        File directory = defaultDirectory;
        if (directory == null) {
            throw new IllegalStateException("CouchbaseLite.init must be called first");
        }
        return directory;
    }
}
