// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// converts values to the plain JSON-like forms the store keeps (String, Long, Double, Boolean, null,
// Map, List) and wraps nested maps and lists for readers.
package com.couchbase.lite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Values {
    private Values() {}

    /** Deep copy of a value in stored form; throws for a type the store cannot keep. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            return number.doubleValue() == number.longValue() ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        if (value instanceof Dictionary) {
            return toStoredMap(((Dictionary) value).data);
        }
        if (value instanceof Array) {
            return toStoredList(((Array) value).items);
        }
        if (value instanceof Map) {
            return toStoredMap((Map<?, ?>) value);
        }
        if (value instanceof Iterable) {
            return toStoredList((Iterable<?>) value);
        }
        if (value instanceof Object[]) {
            return toStoredList(java.util.Arrays.asList((Object[]) value));
        }
        if (value instanceof Date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format((Date) value);
        }
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    static Map<String, Object> toStoredMap(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            copy.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
        }
        return copy;
    }

    static List<Object> toStoredList(Iterable<?> list) {
        List<Object> copy = new ArrayList<>();
        for (Object item : list) {
            copy.add(toStored(item));
        }
        return copy;
    }

    /** Wraps a stored map or list for reading; other values are returned as they are. */
    @SuppressWarnings("unchecked")
    static Object wrap(Object stored) {
        if (stored instanceof Map) {
            return new Dictionary((Map<String, Object>) stored);
        }
        if (stored instanceof List) {
            return new Array((List<Object>) stored);
        }
        return stored;
    }

    static long asLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return 0;
    }

    static boolean asBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value != null;
    }
}
