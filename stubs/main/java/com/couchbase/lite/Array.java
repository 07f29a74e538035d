// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// a read-only view of a JSON array in a document; iterating it gives its values.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Array implements ArrayInterface, Iterable<Object> {
    final List<Object> items;

    Array(List<Object> items) {
        this.items = items;
    }

    public int count() {
        return items.size();
    }

    public Object getValue(int index) {
        return Values.wrap(items.get(index));
    }

    @Override
    public Iterator<Object> iterator() {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            values.add(getValue(i));
        }
        return values.iterator();
    }
}
