// Stand-in for the document database library (com.couchbase.lite), written from the app's calls:
// replicates a local database with the cloud's document store. It does not speak the library's
// WebSocket protocol; it talks JSON over plain HTTP to the server replacement that runs on this
// machine (a ws:// or wss:// endpoint is reached as http://, at the same host, port and path):
//   POST <path>/_bulk_docs  {"docs":[{"id","rev","deleted","body"}]} -> {"results":[{"id","rev","ok"}]}
//   GET  <path>/_changes?since=N -> {"results":[{"seq","id","rev","deleted","body"}],"last_seq":M}
// each with the session cookie of its SessionAuthenticator. A pass pushes every local revision that
// the server lacks and the push filter lets through, then pulls the server's changes since the last
// pass (since the start, after a checkpoint reset). A one-shot replicator stops after one pass; a
// continuous one then waits, IDLE, for local changes or the next poll. An HTTP error stops it with
// the code 10000 + status; a network error stops a one-shot replicator and puts a continuous one
// OFFLINE until it retries.
package com.couchbase.lite;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class Replicator extends AbstractReplicator {
    private static final long POLL_MILLIS = 2000;
    private static final long RETRY_MILLIS = 2000;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final ReplicatorConfiguration config;
    private final List<ListenerToken> listeners = new CopyOnWriteArrayList<>();
    private final Object signal = new Object();
    private volatile Status status = new Status(ActivityLevel.STOPPED, new Progress(0, 0), null);
    private Thread thread;
    private boolean stopRequested;
    private boolean changed;

    public Replicator(ReplicatorConfiguration config) {
        this.config = new ReplicatorConfiguration(config);
    }

    public ReplicatorConfiguration getConfig() {
        return new ReplicatorConfiguration(config);
    }

    public Status getStatus() {
        return status;
    }

    public ListenerToken addChangeListener(ReplicatorChangeListener listener) {
        ListenerToken token = new ListenerToken(listener);
        listeners.add(token);
        return token;
    }

    public void removeChangeListener(ListenerToken token) {
        listeners.remove(token);
    }

    /** Whether the document has a local revision that the server doesn't have yet. */
    public boolean isDocumentPending(String id) throws CouchbaseLiteException {
        return config.database.store().isPendingPush(id);
    }

    /** Starts replicating, unless already started; [resetCheckpoint] pulls all the server's documents again. */
    public void start(final boolean resetCheckpoint) {
        synchronized (signal) {
            if (thread != null) {
                return;
            }
            stopRequested = false;
            status = new Status(ActivityLevel.CONNECTING, new Progress(0, 0), null);
            thread = new Thread(() -> run(resetCheckpoint), "replicator-" + config.database.getName());
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void stop() {
        synchronized (signal) {
            stopRequested = true;
            signal.notifyAll();
        }
    }

    private void run(boolean resetCheckpoint) {
        report(status);
        DocumentStore store = config.database.store();
        Runnable onChange = () -> {
            synchronized (signal) {
                changed = true;
                signal.notifyAll();
            }
        };
        store.addChangeListener(onChange);
        CouchbaseLiteException error = null;
        boolean fromStart = resetCheckpoint;
        try {
            while (!isStopRequested()) {
                try {
                    boolean worked = pass(store, fromStart);
                    fromStart = false;
                    if (!config.isContinuous()) {
                        break;
                    }
                    if (worked || status.getActivityLevel() != ActivityLevel.IDLE) {
                        report(new Status(ActivityLevel.IDLE, status.getProgress(), null));
                    }
                    await(POLL_MILLIS);
                } catch (IOException e) {
                    CouchbaseLiteException networkError = new CouchbaseLiteException(
                            "Network error: " + e, CBLError.Code.NETWORK);
                    if (!config.isContinuous()) {
                        error = networkError;
                        break;
                    }
                    report(new Status(ActivityLevel.OFFLINE, status.getProgress(), networkError));
                    await(RETRY_MILLIS);
                }
            }
        } catch (CouchbaseLiteException | RuntimeException e) {
            error = e instanceof CouchbaseLiteException ? (CouchbaseLiteException) e
                    : new CouchbaseLiteException(e.toString(), 0);
        } finally {
            store.removeChangeListener(onChange);
            synchronized (signal) {
                thread = null;
            }
            report(new Status(ActivityLevel.STOPPED, status.getProgress(), error));
        }
    }

    private boolean isStopRequested() {
        synchronized (signal) {
            return stopRequested;
        }
    }

    /** Waits until a local change, a stop or the timeout. */
    private void await(long millis) {
        synchronized (signal) {
            if (!changed && !stopRequested) {
                try {
                    signal.wait(millis);
                } catch (InterruptedException e) {
                    stopRequested = true;
                }
            }
            changed = false;
        }
    }

    /** Pushes, then pulls; returns whether any document went either way. */
    @SuppressWarnings("unchecked")
    private boolean pass(DocumentStore store, boolean fromStart) throws IOException, CouchbaseLiteException {
        synchronized (signal) {
            changed = false;
        }
        List<Map<String, Object>> push = new ArrayList<>();
        for (DocumentStore.Record record : store.pendingPush()) {
            EnumSet<DocumentFlag> flags = record.deleted ? EnumSet.of(DocumentFlag.DELETED) : EnumSet.noneOf(DocumentFlag.class);
            if (config.pushFilter == null || config.pushFilter.filtered(record.toDocument(), flags)) {
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("id", record.id);
                doc.put("rev", record.rev);
                doc.put("deleted", record.deleted);
                doc.put("body", record.body);
                push.add(doc);
            }
        }
        long total = push.size();
        long completed = 0;
        if (!push.isEmpty()) {
            report(new Status(ActivityLevel.BUSY, new Progress(completed, total), null));
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("docs", push);
            Map<String, Object> reply = call("_bulk_docs", request);
            for (Map<String, Object> result : (List<Map<String, Object>>) reply.get("results")) {
                if (Boolean.TRUE.equals(result.get("ok"))) {
                    store.markPushed((String) result.get("id"), (String) result.get("rev"));
                }
                report(new Status(ActivityLevel.BUSY, new Progress(++completed, total), null));
            }
        }

        long since = fromStart ? 0 : store.pulledUpTo();
        Map<String, Object> changes = call("_changes?since=" + since, null);
        List<Map<String, Object>> pull = new ArrayList<>();
        for (Map<String, Object> change : (List<Map<String, Object>>) changes.get("results")) {
            DocumentStore.Record local = store.get((String) change.get("id"));
            if (local == null || !local.rev.equals(change.get("rev"))) {
                pull.add(change);
            }
        }
        total += pull.size();
        for (Map<String, Object> change : pull) {
            store.applyPulled((String) change.get("id"), (String) change.get("rev"),
                    Boolean.TRUE.equals(change.get("deleted")), (Map<String, Object>) change.get("body"));
            report(new Status(ActivityLevel.BUSY, new Progress(++completed, total), null));
        }
        long lastSequence = Values.asLong(changes.get("last_seq"));
        if (lastSequence != store.pulledUpTo()) {
            store.setPulledUpTo(lastSequence);
        }
        if (completed > 0) {
            report(new Status(ActivityLevel.BUSY, new Progress(total, total), null));
        }
        return completed > 0;
    }

    /** Sends a request to the server: a POST with [body], or a GET when it is null. */
    private Map<String, Object> call(String path, Object body) throws IOException, CouchbaseLiteException {
        URI target = config.target.url;
        String base = "http://" + target.getHost() + (target.getPort() < 0 ? "" : ":" + target.getPort())
                + (target.getRawPath() == null ? "" : target.getRawPath());
        Request.Builder request = new Request.Builder().url(base + (base.endsWith("/") ? "" : "/") + path);
        if (config.authenticator != null) {
            request.header("Cookie", config.authenticator.cookieName + "=" + config.authenticator.sessionId);
        }
        if (body != null) {
            request.post(RequestBody.create(DocumentStore.GSON.toJson(body), MediaType.get("application/json")));
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new CouchbaseLiteException("HTTP " + response.code() + " " + response.message(),
                        CBLError.Code.HTTP_BASE + response.code());
            }
            ResponseBody responseBody = response.body();
            return DocumentStore.parseObject(responseBody == null ? "{}" : responseBody.string());
        }
    }

    private void report(Status newStatus) {
        status = newStatus;
        for (ListenerToken token : listeners) {
            token.listener.changed(new ReplicatorChange(this, newStatus));
        }
    }
}
