// Stand-in for the document database library (com.couchbase.lite): a property that a value index
// covers.
package com.couchbase.lite;

public final class ValueIndexItem {
    final String property;

    private ValueIndexItem(String property) {
        this.property = property;
    }

    public static ValueIndexItem property(String property) {
        return new ValueIndexItem(property);
    }
}
