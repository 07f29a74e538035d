// Stand-in for the document database library (com.couchbase.lite): the server address that a
// replicator talks to.
package com.couchbase.lite;

import java.net.URI;

public final class URLEndpoint {
    final URI url;

    public URLEndpoint(URI url) {
        this.url = url;
    }
}
