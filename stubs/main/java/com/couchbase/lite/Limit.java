// Stand-in for the document database library (com.couchbase.lite): a query with at most so many
// rows.
package com.couchbase.lite;

public final class Limit extends Query {
    Limit(Query query, Expression limit) {
        super(query.select, query.database, query.where, query.groupBy, limit);
    }
}
