package com.privario.spapi.transport.ble.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Provides the ability to wait for a period of time.  Calling {@link #interrupt()} will immediately break out of any waits.
 *
 */
public class SimpleTimer {

    /**
     * One-shot. After interrupt, every later await returns at once, so use a new instance for each
     * wait.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);
    private boolean mWasInterrupted = false;

    /**
     * A normal timeout and an interrupt both return silently. Use wasInterrupted to tell them
     * apart.
     */
    public void await(long timeout, TimeUnit unit) throws InterruptedException {
        mCountDownLatch.await(timeout, unit);
    }

    public void interrupt() {
        // The flag is set before the latch is released, so a waiter sees true once await returns.
        mWasInterrupted = true;
        mCountDownLatch.countDown();
    }

    public boolean wasInterrupted() {
        return mWasInterrupted;
    }
}
