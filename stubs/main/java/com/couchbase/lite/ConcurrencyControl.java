// Stand-in for the document database library (com.couchbase.lite): how a save treats a document
// that was changed since it was read.
package com.couchbase.lite;

public enum ConcurrencyControl {
    LAST_WRITE_WINS,
    FAIL_ON_CONFLICT
}
