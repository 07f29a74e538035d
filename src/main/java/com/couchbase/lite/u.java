/*
 * Forwards index lookups on a mutable array to its getArray_2 and getDictionary_2 methods and
 * returns the read-only interface types.
 */
package com.couchbase.lite;

public final class u {
    public static ArrayInterface a(MutableArrayInterface array, int i) {
        return array.getArray_2(i);
    }

    public static DictionaryInterface b(MutableArrayInterface array, int i) {
        return array.getDictionary_2(i);
    }
}
