// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// an editable document; Database.save stores it.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MutableDocument extends Document {
    /** A new document with a generated id. */
    public MutableDocument() {
        this(UUID.randomUUID().toString());
    }

    public MutableDocument(String id) {
        this(id, null, 0, new LinkedHashMap<>());
    }

    MutableDocument(String id, String revisionID, long sequence, Map<String, Object> data) {
        super(id, revisionID, sequence, data);
    }

    /** Replaces all properties. */
    public MutableDocument setData(Map<String, Object> data) {
        Map<String, Object> copy = Values.toStoredMap(data);
        this.data.clear();
        this.data.putAll(copy);
        return this;
    }

    private MutableDocument put(String key, Object value) {
        data.put(key, Values.toStored(value));
        return this;
    }

    public MutableDocument setString(String key, String value) {
        return put(key, value);
    }

    public MutableDocument setLong(String key, long value) {
        return put(key, value);
    }

    public MutableDocument setInt(String key, int value) {
        return put(key, value);
    }

    public MutableDocument setBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public MutableDocument toMutable() {
        return this;
    }
}
