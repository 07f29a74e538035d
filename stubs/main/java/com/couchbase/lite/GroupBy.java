// Stand-in for the document database library (com.couchbase.lite): a query that groups its rows.
package com.couchbase.lite;

public final class GroupBy extends Query {
    GroupBy(Query query, Expression[] groupBy) {
        super(query.select, query.database, query.where, groupBy, null);
    }

    public Limit limit(Expression limit) {
        return new Limit(this, limit);
    }
}
