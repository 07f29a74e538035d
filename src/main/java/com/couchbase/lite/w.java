/*
 * Casts an untyped change object to QueryChange and passes it to the given listener.
 */
package com.couchbase.lite;

public final class w {
    public static void a(QueryChangeListener listener, Object change) {
        listener.changed((QueryChange) change);
    }
}
