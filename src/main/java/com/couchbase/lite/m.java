/*
 * Casts an untyped change object to DatabaseChange and passes it to the given listener.
 */
package com.couchbase.lite;

public final class m {
    public static void a(DatabaseChangeListener listener, Object change) {
        listener.changed((DatabaseChange) change);
    }
}
