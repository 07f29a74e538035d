package com.privario.spapi.transport.ble.util;

import io.reactivex.disposables.Disposable;

/**
 * Holds at most one Disposable and swaps it under a lock, so two threads never both dispose or
 * both lose the same reference.
 */
public class AtomicDisposable {

    private final Object mDisposableMutex = new Object();
    private Disposable mDisposable;

    /**
     * Disposes of the current Disposable and clears its reference.
     */
    public void disposeAndClear() {
        // The reference is taken and cleared inside the lock, but dispose runs outside it, so a
        // dispose callback that re-enters this object cannot deadlock.
        Disposable disposableToDispose = null;
        synchronized (mDisposableMutex) {
            disposableToDispose = mDisposable;
            mDisposable = null;
        }

        if (disposableToDispose != null) {
            disposableToDispose.dispose();
        }
    }

    /**
     * Checks if a disposable is set.
     */
    public boolean isSet() {
        synchronized (mDisposableMutex) {
            return (mDisposable != null);
        }
    }

    /**
     * Sets a new disposable, disposing of any existing disposable it set.
     *
     * @param disposable New disposable to set.
     */
    public void set(Disposable disposable) {
        // The old value is disposed after the lock is released. Setting the same instance again
        // disposes the instance just stored.
        Disposable existingDisposable = null;
        synchronized (mDisposableMutex) {
            existingDisposable = mDisposable;
            mDisposable = disposable;
        }

        if (existingDisposable != null) {
            existingDisposable.dispose();
        }
    }
}
