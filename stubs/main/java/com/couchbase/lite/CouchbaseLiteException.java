// Stand-in for the document database library (com.couchbase.lite): an error of the store or of
// replication, with its code (see CBLError.Code).
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    private final int code;

    public CouchbaseLiteException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
