/*
 * Forwards key lookups on a mutable dictionary to its getArray_2 and getDictionary_2 methods and
 * returns the results as the read-only array and dictionary interfaces.
 */
package com.couchbase.lite;

public final class v {
    public static ArrayInterface a(MutableDictionaryInterface dictionary, String key) {
        return dictionary.getArray_2(key);
    }

    public static DictionaryInterface b(MutableDictionaryInterface dictionary, String key) {
        return dictionary.getDictionary_2(key);
    }
}
