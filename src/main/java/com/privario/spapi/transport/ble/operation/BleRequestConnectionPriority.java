/*
 * Asks the GATT connection for high connection priority as an exclusive operation with a short
 * timeout. The request is sent on every API level. After the request, the state is set to EXECUTED
 * on API 26 and later, and to ERROR with a non-retriable error below that. Later requests of the
 * same type supersede a queued one.
 */
package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;
import android.os.Build;

import androidx.annotation.NonNull;

import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.transport.ble.ReadPhyResult;

public class BleRequestConnectionPriority extends BleOperation {

    private OnValueListener mOnValueListener;

    public BleRequestConnectionPriority(OnValueListener valueListener) {
        mOnValueListener = valueListener;
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        // The request is issued before the version check, so it is sent even when the operation
        // then marks itself as failed.
        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mState = STATE_EXECUTED;
        }
        else {
            mState = STATE_ERROR;
            mError = new SpapiException(
                    "Unsupported operation",
                    ErrorResolutionStrategy.NON_RETRIABLE);
        }

        return mState;
    }

    @Override
    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        return ACTION_RAISE_ERROR;
    }

    @Override
    public int getPriority() {
        // The priority is fixed at EXCLUSIVE, so `setPriority` has no effect on how this operation
        // is queued.
        return PRIORITY_EXCLUSIVE;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "Read Phy";
    }

    @Override
    public long getTimeout() {
        return 125L;
    }

    @Override
    public boolean isSupersededBy(@NonNull BleOperation operation) {
        // Only another connection-priority request supersedes this one.
        return operation instanceof BleRequestConnectionPriority;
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
        void onValue(ReadPhyResult result);
        void onError(SpapiException error);
    }
}
