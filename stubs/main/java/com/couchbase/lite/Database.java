// Stand-in for the document database library (com.couchbase.lite): the app uses its 3.x API, which no
// registry here serves (only 2.x), and the library's native core does not load on the JVM. Written from
// the app's calls: a named document database kept in "<name>.cblite2" under the configured directory.
// Database objects opened with the same name share one store (DocumentStore).
package com.couchbase.lite;

import java.io.File;
import java.util.List;

public final class Database {
    private static final String EXTENSION = ".cblite2";

    private final String name;
    private DocumentStore store;

    public Database(String name, DatabaseConfiguration config) throws CouchbaseLiteException {
        this.name = name;
        this.store = DocumentStore.open(new File(config.getDirectory(), name + EXTENSION));
    }

    public static boolean exists(String name, File directory) {
        return new File(new File(directory, name + EXTENSION), DocumentStore.FILE_NAME).isFile();
    }

    public String getName() {
        return name;
    }

    /** The database's folder, or null once closed. */
    public String getPath() {
        return store == null ? null : store.directory.getAbsolutePath() + File.separator;
    }

    /** The number of documents, deleted ones left out. */
    public long getCount() {
        return store().count();
    }

    public List<String> getIndexes() {
        return store().indexNames();
    }

    /** The document, or null when there is none or it is deleted. */
    public Document getDocument(String id) {
        DocumentStore.Record record = store().get(id);
        return record == null || record.deleted ? null : record.toDocument();
    }

    public void save(MutableDocument document) throws CouchbaseLiteException {
        save(document, ConcurrencyControl.LAST_WRITE_WINS);
    }

    /**
     * Saves the document. With FAIL_ON_CONFLICT nothing is saved and false is returned when the
     * stored document is not the revision that [document] was read from (or, for a new document,
     * when one with its id exists).
     */
    public boolean save(MutableDocument document, ConcurrencyControl concurrencyControl) throws CouchbaseLiteException {
        DocumentStore.Record saved = store().put(document.getId(), document.getRevisionID(), document.data, false,
                concurrencyControl == ConcurrencyControl.FAIL_ON_CONFLICT);
        if (saved == null) {
            return false;
        }
        document.revisionID = saved.rev;
        document.sequence = saved.seq;
        return true;
    }

    /** Deletes the document, leaving a deletion that replication passes on. */
    public void delete(Document document) throws CouchbaseLiteException {
        store().put(document.getId(), document.getRevisionID(), null, true, false);
    }

    /** Closes and deletes the database with its files. */
    public void delete() throws CouchbaseLiteException {
        store().deleteFiles();
        store = null;
    }

    /** Removes the document without a trace; it is not replicated. */
    public void purge(Document document) throws CouchbaseLiteException {
        purge(document.getId());
    }

    public void purge(String id) throws CouchbaseLiteException {
        if (!store().purge(id)) {
            throw new CouchbaseLiteException("Document not found: " + id, CBLError.Code.NOT_FOUND);
        }
    }

    public void createIndex(String name, ValueIndex index) throws CouchbaseLiteException {
        store().createIndex(name, index.properties);
    }

    /** Runs the work as one change: if it throws, none of its changes are kept. */
    public void inBatch(UnitOfWork work) throws CouchbaseLiteException {
        DocumentStore store = store();
        store.beginBatch();
        boolean succeeded = false;
        try {
            work.run();
            succeeded = true;
        } finally {
            store.endBatch(succeeded);
        }
    }

    public boolean performMaintenance(MaintenanceType type) throws CouchbaseLiteException {
        store().compact();
        return true;
    }

    public void close() throws CouchbaseLiteException {
        if (store != null) {
            store.release();
            store = null;
        }
    }

    DocumentStore store() {
        DocumentStore current = store;
        if (current == null) {
            throw new IllegalStateException("Database " + name + " is closed");
        }
        return current;
    }
}
