// Stand-in for the document database library (com.couchbase.lite): identifies a registered
// listener, for removing it.
package com.couchbase.lite;

public final class ListenerToken {
    final ReplicatorChangeListener listener;

    ListenerToken(ReplicatorChangeListener listener) {
        this.listener = listener;
    }
}
