/*
 * Stand-in for the cloud storage SDK (com.amazonaws; see AmazonS3Client for why): follows one
 * transfer. Its listener gets every change of the transfer on the main thread, in order, including
 * the changes made before the listener was set.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class TransferObserver {

    private interface Event {
        void deliver(TransferListener listener);
    }

    private final int id;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Event> undelivered = new ArrayList<>();
    private TransferListener listener;
    private boolean cleaned;
    private TransferState state = TransferState.WAITING;
    private long bytesTransferred;
    private long bytesTotal;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public synchronized TransferState getState() {
        return state;
    }

    public synchronized long getBytesTransferred() {
        return bytesTransferred;
    }

    public synchronized long getBytesTotal() {
        return bytesTotal;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        cleaned = false;
        for (Event event : undelivered) {
            post(event);
        }
        undelivered.clear();
    }

    /** Stops reporting to the listener; the transfer goes on. */
    public synchronized void cleanTransferListener() {
        listener = null;
        cleaned = true;
        undelivered.clear();
    }

    synchronized void changeState(TransferState newState) {
        state = newState;
        queue(listener -> listener.onStateChanged(id, newState));
    }

    synchronized void changeProgress(long current, long total) {
        bytesTransferred = current;
        bytesTotal = total;
        queue(listener -> listener.onProgressChanged(id, current, total));
    }

    synchronized void fail(Exception error) {
        queue(listener -> listener.onError(id, error));
        changeState(TransferState.FAILED);
    }

    private void queue(Event event) {
        if (cleaned) {
            return;
        }
        if (listener == null) {
            undelivered.add(event);
        } else {
            post(event);
        }
    }

    private void post(Event event) {
        mainHandler.post(() -> {
            TransferListener current;
            synchronized (this) {
                current = listener;
            }
            if (current != null) {
                event.deliver(current);
            }
        });
    }
}
