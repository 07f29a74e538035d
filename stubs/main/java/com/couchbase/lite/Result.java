// Stand-in for the document database library (com.couchbase.lite): one row of a query's result,
// read by column index or name.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Result {
    private final List<String> names;
    private final List<Object> values;

    Result(List<String> names, List<Object> values) {
        this.names = names;
        this.values = values;
    }

    private Object stored(String key) {
        int index = names.indexOf(key);
        return index < 0 ? null : values.get(index);
    }

    private Object stored(int index) {
        // An index outside the columns gives null in this stub, while the library's Result throws
        // an ArrayIndexOutOfBoundsException.
        return index < 0 || index >= values.size() ? null : values.get(index);
    }

    public Object getValue(String key) {
        return Values.wrap(stored(key));
    }

    public String getString(int index) {
        Object value = stored(index);
        return value instanceof String ? (String) value : null;
    }

    public String getString(String key) {
        Object value = stored(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        return (int) Values.asLong(stored(key));
    }

    public Dictionary getDictionary(int index) {
        Object value = Values.wrap(stored(index));
        return value instanceof Dictionary ? (Dictionary) value : null;
    }

    public Dictionary getDictionary(String key) {
        Object value = getValue(key);
        return value instanceof Dictionary ? (Dictionary) value : null;
    }

    /** The columns by name, in plain maps and lists. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < names.size(); i++) {
            map.put(names.get(i), Values.toStored(values.get(i)));
        }
        return map;
    }
}
