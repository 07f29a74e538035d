// Stand-in for the document database library (com.couchbase.lite): builds indexes.
package com.couchbase.lite;

public final class IndexBuilder {
    private IndexBuilder() {}

    public static ValueIndex valueIndex(ValueIndexItem... items) {
        return new ValueIndex(items);
    }
}
