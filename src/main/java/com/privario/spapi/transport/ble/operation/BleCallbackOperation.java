package com.privario.spapi.transport.ble.operation;

import androidx.annotation.NonNull;

import com.privario.lego.compattooth.CompatBluetoothGatt;

/**
 * Callback operation.
 * <p>
 * This operation just callsback using the provided Runnable.  It is used to order callbacks
 * with respect to other BLE operations.
 */
public class BleCallbackOperation extends BleOperation {

    private Runnable mRunnable;
    private String[] mRequiredCapabilities;

    /**
     * Callback operation.
     * <p>
     * The {@link BleCallbackOperation} assumes that no capabilities are required.
     *
     * @param runnable Callback {@link Runnable}.
     */
    public BleCallbackOperation(Runnable runnable) {
        // A null runnable is allowed; execute then completes without calling anything.
        mRunnable = runnable;
        mRequiredCapabilities = CAPABILITIES_NONE;
    }

    /**
     * Callback operation.
     *
     * @param runnable             Callback {@link Runnable}.
     * @param requiredCapabilities Values of {@link AdapterOperationCapability} the operation
     *                             requires to be valid.
     */
    public BleCallbackOperation(Runnable runnable, String[] requiredCapabilities) {
        mRunnable = runnable;
        mRequiredCapabilities = requiredCapabilities;
    }

    /**
     * Runs the callback synchronously on the executing thread and reports the operation finished
     * at once, so it fires only after every operation queued before it.
     */
    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        // Inform the client we are ready for the next callback
        if (mRunnable != null) {
            mRunnable.run();
        }

        return STATE_COMPLETED;
    }


    @Override
    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        return ACTION_IGNORE;
    }

    /**
     * Queueing and executing use different actions when capabilities are missing, so a callback
     * can be handled differently before it runs than while it runs.
     */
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
