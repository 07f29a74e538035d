// Stand-in for the document database library (com.couchbase.lite): a listener for DatabaseChange.
package com.couchbase.lite;

public interface DatabaseChangeListener {
    void changed(DatabaseChange change);
}
