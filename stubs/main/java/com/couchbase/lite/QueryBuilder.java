// Stand-in for the document database library (com.couchbase.lite): starts a query.
package com.couchbase.lite;

public final class QueryBuilder {
    private QueryBuilder() {}

    public static Select select(SelectResult... results) {
        return new Select(results);
    }
}
