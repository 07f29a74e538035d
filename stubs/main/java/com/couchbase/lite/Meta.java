// Stand-in for the document database library (com.couchbase.lite): document metadata in queries.
package com.couchbase.lite;

public final class Meta {
    private Meta() {}

    /** The document's id; a column that selects it is named "id". */
    public static final Expression id = new Expression() {
        @Override
        Object evaluate(Row row) {
            return row.id;
        }

        @Override
        String columnName() {
            return "id";
        }
    };
}
