// Stand-in for the document database library (com.couchbase.lite): the read side of an array,
// named by the library's helper com.couchbase.lite.u.
package com.couchbase.lite;

public interface ArrayInterface {
}
