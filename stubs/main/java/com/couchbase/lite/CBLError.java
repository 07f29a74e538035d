// Stand-in for the document database library (com.couchbase.lite): error codes. HTTP statuses
// that replication meets are reported as 10000 plus the status.
package com.couchbase.lite;

public final class CBLError {
    private CBLError() {}

    public static final class Code {
        private Code() {}

        static final int NOT_FOUND = 7;
        static final int NETWORK = 5000;
        static final int HTTP_BASE = 10000;
        public static final int HTTP_AUTH_REQUIRED = HTTP_BASE + 401;
    }
}
