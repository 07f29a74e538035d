// Stand-in for the document database library (com.couchbase.lite): authenticates replication with
// a server session, sent as the cookie [cookieName]=[sessionId].
package com.couchbase.lite;

public final class SessionAuthenticator {
    final String sessionId;
    final String cookieName;

    public SessionAuthenticator(String sessionId, String cookieName) {
        this.sessionId = sessionId;
        this.cookieName = cookieName;
    }
}
