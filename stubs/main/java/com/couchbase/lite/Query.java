// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// a query that can be run. It reads the live documents in the order they were first stored, keeps
// those the where clause holds for, groups them when asked (aggregates then count each group),
// selects the columns and applies the limit.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Query {
    final Select select;
    final Database database;
    final Expression where;
    final Expression[] groupBy;
    final Expression limit;

    Query(Select select, Database database, Expression where, Expression[] groupBy, Expression limit) {
        this.select = select;
        this.database = database;
        this.where = where;
        this.groupBy = groupBy;
        this.limit = limit;
    }

    public ResultSet execute() throws CouchbaseLiteException {
        List<Expression.Row> rows = new ArrayList<>();
        for (DocumentStore.Record record : database.store().liveRecords()) {
            Expression.Row row = new Expression.Row(record.id, record.body, null);
            if (where == null || Boolean.TRUE.equals(Expression.truth(where.evaluate(row)))) {
                rows.add(row);
            }
        }
        rows = group(rows);

        List<String> names = new ArrayList<>();
        int unnamed = 0;
        for (SelectResult result : select.results) {
            String name = result.alias;
            if (name == null) {
                name = result.expression == null ? database.getName() : result.expression.columnName();
            }
            if (name == null) {
                name = "$" + (++unnamed);
            }
            names.add(name);
        }

        long max = limit == null ? Long.MAX_VALUE : Values.asLong(limit.evaluate(new Expression.Row(null, null, null)));
        List<Result> results = new ArrayList<>();
        for (Expression.Row row : rows) {
            if (results.size() >= max) {
                break;
            }
            List<Object> values = new ArrayList<>();
            for (SelectResult result : select.results) {
                Object value = result.expression == null ? row.body : result.expression.evaluate(row);
                values.add(value == Expression.MISSING ? null : Values.toStored(value));
            }
            results.add(new Result(names, values));
        }
        return new ResultSet(results);
    }

    /** Groups the rows by the group-by values; with aggregates and no group-by, all rows are one group. */
    private List<Expression.Row> group(List<Expression.Row> rows) {
        boolean aggregates = false;
        for (SelectResult result : select.results) {
            aggregates |= result.expression != null && result.expression.isAggregate();
        }
        if (groupBy == null && !aggregates) {
            return rows;
        }
        Map<List<Object>, List<Expression.Row>> groups = new LinkedHashMap<>();
        if (groupBy == null) {
            groups.put(Collections.emptyList(), rows);
        } else {
            for (Expression.Row row : rows) {
                List<Object> key = new ArrayList<>();
                for (Expression expression : groupBy) {
                    key.add(expression.evaluate(row));
                }
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
            }
        }
        List<Expression.Row> grouped = new ArrayList<>();
        for (List<Expression.Row> members : groups.values()) {
            Expression.Row first = members.isEmpty() ? new Expression.Row(null, Collections.emptyMap(), null) : members.get(0);
            grouped.add(new Expression.Row(first.id, first.body, members));
        }
        return grouped;
    }
}
