// Stand-in for the document database library (com.couchbase.lite): a column of a query's result.
// all() gives the document's properties under the database's name; a property is named by the last
// part of its path, Meta.id by "id", any other expression by "$1", "$2"... in order, unless as()
// names it.
package com.couchbase.lite;

public class SelectResult {
    final Expression expression;
    final String alias;

    SelectResult(Expression expression, String alias) {
        this.expression = expression;
        this.alias = alias;
    }

    /** All of the document's properties. */
    public static SelectResult all() {
        return new SelectResult(null, null);
    }

    public static SelectResult property(String path) {
        return expression(Expression.property(path));
    }

    public static SelectResult expression(Expression expression) {
        return new SelectResult(expression, null);
    }

    public SelectResult as(String alias) {
        return new SelectResult(expression, alias);
    }
}
