// Stand-in for the document database library (com.couchbase.lite): a value index over properties.
// The store records it by name; queries scan all documents.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public final class ValueIndex {
    final List<String> properties = new ArrayList<>();

    ValueIndex(ValueIndexItem... items) {
        for (ValueIndexItem item : items) {
            properties.add(item.property);
        }
    }
}
