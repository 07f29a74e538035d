// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// the query expressions the app builds, evaluated on each document. Comparisons with a missing or
// null value are unknown (null), as are and/or/not of unknowns that don't decide the result; a
// where clause keeps only documents for which it is true.
package com.couchbase.lite;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public abstract class Expression {
    /** The value of a property that a document lacks. */
    static final Object MISSING = new Object() {
        @Override
        public String toString() {
            return "MISSING";
        }
    };

    /** The document a row comes from, and the rows of its group when the query groups. */
    static final class Row {
        final String id;
        final Map<String, Object> body;
        final List<Row> group;

        Row(String id, Map<String, Object> body, List<Row> group) {
            this.id = id;
            this.body = body;
            this.group = group;
        }
    }

    abstract Object evaluate(Row row);

    boolean isAggregate() {
        return false;
    }

    /** The name of the column that selects this expression without an alias, or null. */
    String columnName() {
        return null;
    }

    // Leaves

    /** A property at a dotted path, such as "schema.class". */
    public static Expression property(final String path) {
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                Object value = row.body;
                for (String key : path.split("\\.")) {
                    if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(key)) {
                        return MISSING;
                    }
                    value = ((Map<?, ?>) value).get(key);
                }
                return value;
            }

            @Override
            String columnName() {
                return path.substring(path.lastIndexOf('.') + 1);
            }
        };
    }

    public static Expression value(Object value) {
        final Object stored = Values.toStored(value);
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                return stored;
            }
        };
    }

    public static Expression string(String value) {
        return value(value);
    }

    public static Expression intValue(int value) {
        return value(value);
    }

    public static Expression longValue(long value) {
        return value(value);
    }

    public static Expression booleanValue(boolean value) {
        return value(value);
    }

    // Logic

    public static Expression not(final Expression expression) {
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                Boolean value = truth(expression.evaluate(row));
                return value == null ? null : !value;
            }
        };
    }

    public Expression and(final Expression other) {
        final Expression self = this;
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                Boolean a = truth(self.evaluate(row));
                Boolean b = truth(other.evaluate(row));
                if (Boolean.FALSE.equals(a) || Boolean.FALSE.equals(b)) {
                    return false;
                }
                return a == null || b == null ? null : (Object) true;
            }
        };
    }

    public Expression or(final Expression other) {
        final Expression self = this;
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                Boolean a = truth(self.evaluate(row));
                Boolean b = truth(other.evaluate(row));
                if (Boolean.TRUE.equals(a) || Boolean.TRUE.equals(b)) {
                    return true;
                }
                return a == null || b == null ? null : (Object) false;
            }
        };
    }

    public Expression isNullOrMissing() {
        final Expression self = this;
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                Object value = self.evaluate(row);
                return value == null || value == MISSING;
            }
        };
    }

    // Comparisons

    public Expression equalTo(Expression other) {
        return compare(other, Comparison.EQUAL);
    }

    public Expression greaterThan(Expression other) {
        return compare(other, Comparison.GREATER);
    }

    public Expression greaterThanOrEqualTo(Expression other) {
        return compare(other, Comparison.GREATER_OR_EQUAL);
    }

    public Expression lessThan(Expression other) {
        return compare(other, Comparison.LESS);
    }

    public Expression lessThanOrEqualTo(Expression other) {
        return compare(other, Comparison.LESS_OR_EQUAL);
    }

    /** Matches a string pattern in which % stands for any characters and _ for one. */
    public Expression like(final Expression pattern) {
        final Expression self = this;
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                Object value = self.evaluate(row);
                Object like = pattern.evaluate(row);
                if (!(value instanceof String) || !(like instanceof String)) {
                    return null;
                }
                StringBuilder regex = new StringBuilder();
                for (char c : ((String) like).toCharArray()) {
                    if (c == '%') {
                        regex.append(".*");
                    } else if (c == '_') {
                        regex.append('.');
                    } else {
                        regex.append(Pattern.quote(String.valueOf(c)));
                    }
                }
                return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher((String) value).matches();
            }
        };
    }

    private enum Comparison { EQUAL, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL }

    private Expression compare(final Expression other, final Comparison comparison) {
        final Expression self = this;
        return new Expression() {
            @Override
            Object evaluate(Row row) {
                Object a = self.evaluate(row);
                Object b = other.evaluate(row);
                if (a == null || b == null || a == MISSING || b == MISSING) {
                    return null;
                }
                Integer order = order(a, b);
                if (order == null) {
                    // Values of different kinds, such as a number and a string, are never equal in
                    // this stub and give unknown for the ordering comparisons, so a where clause
                    // drops the row. Couchbase Lite instead orders such values by their type, so a
                    // number compares as less than any string.
                    return comparison == Comparison.EQUAL ? (Object) false : null;
                }
                switch (comparison) {
                    case EQUAL: return order == 0;
                    case GREATER: return order > 0;
                    case GREATER_OR_EQUAL: return order >= 0;
                    case LESS: return order < 0;
                    default: return order <= 0;
                }
            }
        };
    }

    /** The order of two values of one kind, or null when they can't be ordered. */
    private static Integer order(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return Integer.signum(((String) a).compareTo((String) b));
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        return Objects.equals(a, b) ? (Integer) 0 : null;
    }

    /** true, false, or null when unknown. */
    static Boolean truth(Object value) {
        if (value == null || value == MISSING) {
            return null;
        }
        return Values.asBoolean(value);
    }
}
