// Stand-in for the document database library (com.couchbase.lite): a query with a condition.
package com.couchbase.lite;

public final class Where extends Query {
    Where(Query query, Expression where) {
        super(query.select, query.database, where, null, null);
    }

    public GroupBy groupBy(Expression... expressions) {
        return new GroupBy(this, expressions);
    }

    public Limit limit(Expression limit) {
        return new Limit(this, limit);
    }
}
