// Stand-in for the document database library (com.couchbase.lite): a listener for QueryChange.
package com.couchbase.lite;

public interface QueryChangeListener {
    void changed(QueryChange change);
}
