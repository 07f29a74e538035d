// Stand-in for the document database library (com.couchbase.lite): the read side of a dictionary,
// named by the library's helper com.couchbase.lite.v.
package com.couchbase.lite;

public interface DictionaryInterface {
}
