// Stand-in for the document database library (com.couchbase.lite): a change that a
// QueryChangeListener is told of (named by the library's helper that notifies such listeners).
package com.couchbase.lite;

public final class QueryChange {
    private QueryChange() {}
}
