/*
 * Casts an untyped change object to DocumentChange and passes it to the given listener.
 */
package com.couchbase.lite;

public final class n {
    public static void a(DocumentChangeListener listener, Object change) {
        listener.changed((DocumentChange) change);
    }
}
