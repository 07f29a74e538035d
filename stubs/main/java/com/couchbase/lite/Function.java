// Stand-in for the document database library (com.couchbase.lite): aggregate functions in queries.
package com.couchbase.lite;

public final class Function {
    private Function() {}

    /** The number of rows of the group for which the expression is neither null nor missing. */
    public static Expression count(final Expression expression) {
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                long count = 0;
                for (Row member : row.group) {
                    Object value = expression.evaluate(member);
                    if (value != null && value != MISSING) {
                        count++;
                    }
                }
                return count;
            }

            @Override
            boolean isAggregate() {
                return true;
            }
        };
    }
}
