// Stand-in for the document database library (com.couchbase.lite): what a replication filter is
// told about a document.
package com.couchbase.lite;

public enum DocumentFlag {
    DELETED
}
