/*
 * Turns one callback result into a blocking wait. One thread calls await, and another calls
 * process with a status and value, which releases the waiter. The latch starts at one, so only the
 * first process call releases anything; after that, await returns at once.
 */
package com.privario.spapi.transport.ble.util;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SimpleAsynch<T> {
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);
    /**
     * Stays GATT_FAILURE, with a null value, when await times out before process is called.
     */
    private int mStatus = BluetoothGatt.GATT_FAILURE;
    private T mValue;

    /**
     * The latch's boolean result is discarded, so a timeout and a release look the same here;
     * callers can only tell them apart through getStatus and getValue.
     */
    public void await(long timeout, TimeUnit timeUnit) throws InterruptedException {
        mCountDownLatch.await(timeout, timeUnit);
    }

    public int getStatus() {
        return mStatus;
    }

    public T getValue() {
        return mValue;
    }

    public void process(int status, T value) {
        mStatus = status;
        mValue = value;
        // Counting down after both writes means a thread returning from await sees the new status
        // and value.
        mCountDownLatch.countDown();
    }

    @Override
    public String toString() {
        return "SimpleAsynch{" +
                "mStatus=" + mStatus +
                ", mValue=" + mValue +
                '}';
    }
}
