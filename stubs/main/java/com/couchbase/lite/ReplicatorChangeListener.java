// Stand-in for the document database library (com.couchbase.lite): a listener for changes of a
// replicator's status.
package com.couchbase.lite;

public interface ReplicatorChangeListener {
    void changed(ReplicatorChange change);
}
