// Stand-in for the document database library (com.couchbase.lite): the storage behind Database.
// One store per database directory is shared by every open Database object of that name, so that
// all of them, and the replicators, see the same documents. It keeps the documents, the revision
// the server last had of each, the indexes and the replication checkpoint in one JSON file, written
// after each change (after the whole batch inside inBatch).
package com.couchbase.lite;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class DocumentStore {
    static final String FILE_NAME = "db.json";
    static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();
    private static final Map<String, DocumentStore> OPEN = new HashMap<>();

    /** A stored revision of a document. */
    static final class Record {
        String id;
        String rev;
        long seq;
        boolean deleted;
        /** The revision the server is known to have, or null. */
        String remoteRev;
        Map<String, Object> body;

        Record copy() {
            Record copy = new Record();
            copy.id = id;
            copy.rev = rev;
            copy.seq = seq;
            copy.deleted = deleted;
            copy.remoteRev = remoteRev;
            copy.body = Values.toStoredMap(body);
            return copy;
        }

        Document toDocument() {
            return new Document(id, rev, seq, Values.toStoredMap(body));
        }

        boolean isPendingPush() {
            return !rev.equals(remoteRev) && !(deleted && remoteRev == null);
        }
    }

    /** The persisted form of the store. */
    private static final class State {
        long lastSequence;
        LinkedHashMap<String, Record> docs = new LinkedHashMap<>();
        LinkedHashMap<String, List<String>> indexes = new LinkedHashMap<>();
        /** Remote sequence up to which the server's changes have been pulled. */
        long pulledUpTo;
    }

    final File directory;
    private final File file;
    private State state;
    private int openCount;
    private int batchDepth;
    private State batchSnapshot;
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

    private DocumentStore(File directory) {
        this.directory = directory;
        this.file = new File(directory, FILE_NAME);
    }

    static DocumentStore open(File directory) throws CouchbaseLiteException {
        String key = directory.getAbsolutePath();
        synchronized (OPEN) {
            DocumentStore store = OPEN.get(key);
            if (store == null) {
                store = new DocumentStore(directory);
                store.load();
                OPEN.put(key, store);
            }
            store.openCount++;
            return store;
        }
    }

    void release() {
        synchronized (OPEN) {
            if (--openCount <= 0) {
                OPEN.remove(directory.getAbsolutePath());
            }
        }
    }

    /** Removes the files; the store is no longer shared. */
    void deleteFiles() {
        synchronized (OPEN) {
            OPEN.remove(directory.getAbsolutePath());
            openCount = 0;
        }
        synchronized (this) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File child : files) {
                    //noinspection ResultOfMethodCallIgnored
                    child.delete();
                }
            }
            //noinspection ResultOfMethodCallIgnored
            directory.delete();
            state = new State();
        }
    }

    private void load() throws CouchbaseLiteException {
        if (!file.isFile()) {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new CouchbaseLiteException("Cannot create database directory " + directory, 0);
            }
            state = new State();
            write();
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            state = GSON.fromJson(reader, State.class);
        } catch (IOException | RuntimeException e) {
            throw new CouchbaseLiteException("Cannot read database file " + file + ": " + e, 0);
        }
    }

    private void write() throws CouchbaseLiteException {
        File temporary = new File(directory, FILE_NAME + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temporary), StandardCharsets.UTF_8)) {
            GSON.toJson(state, writer);
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot write database file " + file + ": " + e, 0);
        }
        if (!temporary.renameTo(file)) {
            throw new CouchbaseLiteException("Cannot replace database file " + file, 0);
        }
    }

    /** Writes the file unless a batch is open, then tells the listeners. */
    private void committed() throws CouchbaseLiteException {
        if (batchDepth == 0) {
            write();
            for (Runnable listener : changeListeners) {
                listener.run();
            }
        }
    }

    synchronized void beginBatch() {
        if (batchDepth++ == 0) {
            batchSnapshot = GSON.fromJson(GSON.toJson(state), State.class);
        }
    }

    /** Ends a batch: keeps its changes, or drops them all when it failed. */
    synchronized void endBatch(boolean succeeded) throws CouchbaseLiteException {
        if (--batchDepth == 0) {
            if (!succeeded) {
                state = batchSnapshot;
            }
            batchSnapshot = null;
            committed();
        }
    }

    void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    synchronized Record get(String id) {
        Record record = state.docs.get(id);
        return record == null ? null : record.copy();
    }

    synchronized long count() {
        long count = 0;
        for (Record record : state.docs.values()) {
            if (!record.deleted) {
                count++;
            }
        }
        return count;
    }

    /** Copies of the live (not deleted) documents, in the order they were first stored. */
    synchronized List<Record> liveRecords() {
        List<Record> records = new ArrayList<>();
        for (Record record : state.docs.values()) {
            if (!record.deleted) {
                records.add(record.copy());
            }
        }
        return records;
    }

    /**
     * Stores a new revision of a document made from the revision [parentRev]. With failOnConflict,
     * nothing is stored and false is returned when the stored revision is another one; a deleted
     * document counts as absent.
     */
    synchronized Record put(String id, String parentRev, Map<String, Object> body, boolean deleted,
                            boolean failOnConflict) throws CouchbaseLiteException {
        Record current = state.docs.get(id);
        String currentRev = current == null || (current.deleted && parentRev == null) ? null : current.rev;
        if (failOnConflict && currentRev != null && !currentRev.equals(parentRev)) {
            return null;
        }
        Record record = new Record();
        record.id = id;
        String base = current == null ? null : current.rev;
        record.rev = nextRevision(base, body, deleted);
        record.seq = ++state.lastSequence;
        record.deleted = deleted;
        record.remoteRev = current == null ? null : current.remoteRev;
        record.body = deleted ? new LinkedHashMap<>() : Values.toStoredMap(body);
        state.docs.put(id, record);
        committed();
        return record.copy();
    }

    synchronized boolean purge(String id) throws CouchbaseLiteException {
        if (state.docs.remove(id) == null) {
            return false;
        }
        committed();
        return true;
    }

    synchronized List<String> indexNames() {
        return new ArrayList<>(state.indexes.keySet());
    }

    synchronized void createIndex(String name, List<String> items) throws CouchbaseLiteException {
        state.indexes.put(name, new ArrayList<>(items));
        committed();
    }

    synchronized void compact() throws CouchbaseLiteException {
        write();
    }

    // Replication support

    synchronized List<Record> pendingPush() {
        List<Record> records = new ArrayList<>();
        for (Record record : state.docs.values()) {
            if (record.isPendingPush()) {
                records.add(record.copy());
            }
        }
        return records;
    }

    synchronized boolean isPendingPush(String id) {
        Record record = state.docs.get(id);
        return record != null && record.isPendingPush();
    }

    /** Notes that the server now has revision [rev] of the document. */
    synchronized void markPushed(String id, String rev) throws CouchbaseLiteException {
        Record record = state.docs.get(id);
        if (record != null && record.rev.equals(rev)) {
            record.remoteRev = rev;
            committed();
        }
    }

    /**
     * Takes in a revision pulled from the server, unless the local document has changes not yet
     * pushed that descend from more edits (the revision with the longer history wins).
     */
    synchronized boolean applyPulled(String id, String rev, boolean deleted, Map<String, Object> body)
            throws CouchbaseLiteException {
        Record current = state.docs.get(id);
        if (current != null && current.rev.equals(rev)) {
            current.remoteRev = rev;
            committed();
            return false;
        }
        if (current != null && current.isPendingPush() && generation(current.rev) > generation(rev)) {
            current.remoteRev = rev;
            committed();
            return false;
        }
        Record record = new Record();
        record.id = id;
        record.rev = rev;
        record.remoteRev = rev;
        record.seq = ++state.lastSequence;
        record.deleted = deleted;
        record.body = deleted || body == null ? new LinkedHashMap<>() : Values.toStoredMap(body);
        state.docs.put(id, record);
        committed();
        return true;
    }

    synchronized long pulledUpTo() {
        return state.pulledUpTo;
    }

    synchronized void setPulledUpTo(long remoteSequence) throws CouchbaseLiteException {
        state.pulledUpTo = remoteSequence;
        committed();
    }

    static long generation(String rev) {
        int dash = rev.indexOf('-');
        try {
            return Long.parseLong(dash < 0 ? rev : rev.substring(0, dash));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nextRevision(String parentRev, Map<String, Object> body, boolean deleted) {
        long generation = parentRev == null ? 1 : generation(parentRev) + 1;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(String.valueOf(parentRev).getBytes(StandardCharsets.UTF_8));
            digest.update((byte) (deleted ? 1 : 0));
            digest.update(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(generation + "-");
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> parseObject(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
