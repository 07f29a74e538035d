// Stand-in for the document database library (com.couchbase.lite): the members of a mutable
// dictionary that the library's helper com.couchbase.lite.v forwards to.
package com.couchbase.lite;

public interface MutableDictionaryInterface extends DictionaryInterface {
    ArrayInterface getArray_2(String key);

    DictionaryInterface getDictionary_2(String key);
}
