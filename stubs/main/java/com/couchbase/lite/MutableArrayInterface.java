// Stand-in for the document database library (com.couchbase.lite): the members of a mutable array
// that the library's helper com.couchbase.lite.u forwards to.
package com.couchbase.lite;

public interface MutableArrayInterface extends ArrayInterface {
    ArrayInterface getArray_2(int index);

    DictionaryInterface getDictionary_2(int index);
}
