// Stand-in for the document database library (com.couchbase.lite): a listener for DocumentChange.
package com.couchbase.lite;

public interface DocumentChangeListener {
    void changed(DocumentChange change);
}
