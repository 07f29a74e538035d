// Stand-in for the document database library (com.couchbase.lite): the select part of a query.
package com.couchbase.lite;

public final class Select {
    final SelectResult[] results;

    Select(SelectResult[] results) {
        this.results = results;
    }

    public From from(DataSource dataSource) {
        return new From(this, dataSource.database);
    }
}
