/*
 * Wraps a `Runnable` as a queued operation that runs it inline inside `execute` and completes at
 * once, so it runs in queue order with the other operations. By default it needs no capabilities;
 * if required capabilities are missing when it runs it is ignored, not failed.
 */
package com.privario.spapi.transport.ble.operation;

import androidx.annotation.NonNull;

import com.privario.lego.compattooth.CompatBluetoothGatt;

public class BlePauseOperation extends BleOperation {

    private Runnable mRunnable;
    private String[] mRequiredCapabilities;

    public BlePauseOperation(final Runnable runnable) {
        this.mRunnable = runnable;
        mRequiredCapabilities = BleOperation.CAPABILITIES_NONE;
    }

    public BlePauseOperation(final Runnable runnable, String[] requiredCapabilities) {
        this.mRunnable = runnable;
        mRequiredCapabilities = requiredCapabilities;
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {

        // A null runnable still completes, which makes this a plain placeholder in the queue.
        if (mRunnable != null) {
            mRunnable.run();
        }

        mState = STATE_COMPLETED;
        return STATE_COMPLETED;
    }

    @Override
    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        // An unmet capability at run time drops the callback silently instead of raising an error.
        return ACTION_IGNORE;
    }

    @Override
    public int getActionIfCapabilitiesNotMetWhenQueueing() {
        return ACTION_ADD_TO_BACKLOG;
    }

    @NonNull
    @Override
    public String[] getRequiredCapabilities() {
        return mRequiredCapabilities;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "callback";
    }
}
