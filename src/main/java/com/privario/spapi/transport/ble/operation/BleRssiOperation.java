/*
 * Reads the remote RSSI of the connected device as an exclusive, short-timeout operation.
 * `execute` starts the read and waits in EXECUTED. `onReadRemoteRssi` then completes or fails the
 * operation and passes the RSSI or an error to the listener. If the read cannot be started, the
 * operation fails at once and the listener gets the error.
 */
package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;

import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;

public class BleRssiOperation extends BleOperation {

    private OnValueListener mOnValueListener;

    public BleRssiOperation(OnValueListener valueListener) {
        mOnValueListener = valueListener;
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {

        // A false return means the read was never started, so no callback will follow and the
        // operation fails here.
        if (gatt.readRemoteRssi()) {

            mState = STATE_EXECUTED;
        } else {

            mState = STATE_ERROR;
            // The listener is called without a null check, so this path needs a listener to have
            // been given to the constructor.
            mOnValueListener.onError(new SpapiException("Could not start RSSI read...", ErrorResolutionStrategy.UNKNOWN));
        }

        return mState;
    }

    @Override
    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        return ACTION_RAISE_ERROR;
    }

    @Override
    public int getPriority() {
        // The priority is fixed at EXCLUSIVE, which puts RSSI reads ahead of NORMAL and HIGH
        // operations.
        return PRIORITY_EXCLUSIVE;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "RSSI operation";
    }

    @Override
    public long getTimeout() {

        return 125;
    }

    @Override
    public boolean isSupersededBy(@NonNull BleOperation operation) {
        // A newer RSSI request replaces a queued one, so only one reading is requested.
        return operation instanceof BleRssiOperation;
    }

    @Override
    public boolean onReadRemoteRssi(int rssi, int status) {
        if (mOnValueListener != null) {
            // The RSSI value is passed on only for GATT_SUCCESS; any other status reports an error
            // without setting `mError`.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                mState = STATE_COMPLETED;
                mOnValueListener.onValue(rssi);
            } else {

                mState = STATE_ERROR;
                mOnValueListener.onError(new SpapiException("Exception thrown in onReadRemoteRssi.onFailure handler...", ErrorResolutionStrategy.UNKNOWN));
            }

        }

        // The event is always claimed; with no listener the state stays EXECUTED.
        return true;
    }

    @Override
    public String toString() {
        return "BleRssiOperation{" +
                "mState=" + mState +
                ", mSequence=" + mSequence +
                ", mPriority=" + mPriority +
                ", mQueuedAt=" + mQueuedAt +
                ", mStartedAt=" + mStartedAt +
                ", mFinishedAt=" + mFinishedAt +
                ", mError=" + mError +
                ", mSuperseded=" + mSuperseded +
                '}';
    }

    public interface OnValueListener {
        void onValue(int rssi);

        void onError(SpapiException error);
    }
}
