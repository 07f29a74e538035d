package com.privario.spapi.transport.ble.util;

import androidx.annotation.NonNull;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Holds at most one Runnable under a lock. runAndNull runs it at most once per set, even when
 * threads race.
 */
public class AtomicRunnable {

    private final Object mRunnableMutex = new Object();
    private Runnable mRunnable;

    /**
     * Clears the runnable, if set
     */
    public void clear() {
        synchronized (mRunnableMutex) {
            mRunnable = null;
        }
    }

    /**
     * Runs the current Runnable and clears it.
     */
    public void runAndNull() {
        // The runnable is cleared before it runs and is run outside the lock, so it may call set
        // or clear on this object without deadlocking.
        Runnable runnableToRun;
        synchronized (mRunnableMutex) {
            runnableToRun = mRunnable;
            mRunnable = null;
        }

        if (runnableToRun != null) {
            runnableToRun.run();
        }
    }

    /**
     * Schedules the current Runnable if it's not null
     * @param delay The delay after which the runnable will be executed.
     * @param timeUnit The time unit to be applied to {@code delay}
     */
    public void scheduleIfNotNull(@NonNull Scheduler scheduler, long delay, TimeUnit timeUnit) {
        // The runnable is scheduled but not cleared, so a later runAndNull can run it a second
        // time.
        synchronized (mRunnableMutex) {
            if (mRunnable != null) {
                scheduler.scheduleDirect(mRunnable, delay, timeUnit);
            }
        }
    }

    /**
     * Sets the runnable, overwriting any existing Runnable
     */
    public void set(Runnable runnable) {
        synchronized (mRunnableMutex) {
            mRunnable = runnable;
        }
    }

    /**
     * Sets the runnable if it hasn't been set yet
     */
    public void setIfNull(Runnable runnable) {
        // The first runnable set wins. Later calls are ignored until clear or runAndNull empties
        // the slot.
        synchronized (mRunnableMutex) {
            if (mRunnable == null) {
                mRunnable = runnable;
            }
        }
    }
}
