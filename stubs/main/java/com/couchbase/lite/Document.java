// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// a snapshot of a stored document: its id, revision, sequence and properties.
package com.couchbase.lite;

import java.util.Map;

public class Document extends Dictionary {
    String id;
    String revisionID;
    long sequence;

    Document(String id, String revisionID, long sequence, Map<String, Object> data) {
        super(data);
        this.id = id;
        this.revisionID = revisionID;
        this.sequence = sequence;
    }

    public String getId() {
        return id;
    }

    /** Null for a document that was never saved. */
    public String getRevisionID() {
        return revisionID;
    }

    public long getSequence() {
        return sequence;
    }

    /** An editable copy that remembers this revision, against which a save checks for conflicts. */
    public MutableDocument toMutable() {
        return new MutableDocument(id, revisionID, sequence, Values.toStoredMap(data));
    }
}
