// Stand-in for the document database library (com.couchbase.lite): decides whether a document is
// replicated.
package com.couchbase.lite;

import java.util.EnumSet;

public interface ReplicationFilter {
    boolean filtered(Document document, EnumSet<DocumentFlag> flags);
}
