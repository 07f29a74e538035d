// Stand-in for the document database library (com.couchbase.lite): a query over a database.
package com.couchbase.lite;

public final class From extends Query {
    From(Select select, Database database) {
        super(select, database, null, null, null);
    }

    public Where where(Expression expression) {
        return new Where(this, expression);
    }

    public GroupBy groupBy(Expression... expressions) {
        return new GroupBy(this, expressions);
    }

    public Limit limit(Expression limit) {
        return new Limit(this, limit);
    }
}
