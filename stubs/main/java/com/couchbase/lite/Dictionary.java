// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// a read-only view of a JSON object in a document; iterating it gives its keys.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Dictionary implements DictionaryInterface, Iterable<String> {
    final Map<String, Object> data;

    Dictionary(Map<String, Object> data) {
        this.data = data;
    }

    public boolean contains(String key) {
        return data.containsKey(key);
    }

    public Object getValue(String key) {
        return Values.wrap(data.get(key));
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        return (int) Values.asLong(data.get(key));
    }

    public long getLong(String key) {
        return Values.asLong(data.get(key));
    }

    public boolean getBoolean(String key) {
        return Values.asBoolean(data.get(key));
    }

    public Dictionary getDictionary(String key) {
        Object value = getValue(key);
        return value instanceof Dictionary ? (Dictionary) value : null;
    }

    public Array getArray(String key) {
        Object value = getValue(key);
        return value instanceof Array ? (Array) value : null;
    }

    /** A deep copy in plain maps and lists. */
    public Map<String, Object> toMap() {
        return Values.toStoredMap(data);
    }

    @Override
    public Iterator<String> iterator() {
        return new ArrayList<>(data.keySet()).iterator();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + data;
    }
}
