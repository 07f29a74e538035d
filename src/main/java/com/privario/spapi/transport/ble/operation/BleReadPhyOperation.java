/*
 * Reads the current transmit and receive PHY as an exclusive, short-timeout operation. `execute`
 * issues `readPhy` on API 26 and later and then waits in EXECUTED. `onPhyRead` moves the state to
 * COMPLETED or ERROR and reports to the listener. On older API levels the operation fails at once
 * with a non-retriable error.
 */
package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;
import android.os.Build;

import androidx.annotation.NonNull;

import com.privario.lego.compattooth.CompatBluetoothDevice;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.transport.ble.ReadPhyResult;

public class BleReadPhyOperation extends BleOperation {

    private OnValueListener mOnValueListener;

    public BleReadPhyOperation(OnValueListener valueListener) {

        mOnValueListener = valueListener;
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            
            // The result comes back asynchronously through `onPhyRead`, so the state only becomes
            // EXECUTED here.
            gatt.readPhy();

            mState = STATE_EXECUTED;
        }
        else {

            //PHY updates not supported on < API 26

            mState = STATE_ERROR;
            mError = new SpapiException("Unsupported operation", ErrorResolutionStrategy.NON_RETRIABLE);
        }

        return mState;
    }

    @Override
    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        return ACTION_RAISE_ERROR;
    }

    @Override
    public int getPriority() {
        // The priority is fixed at EXCLUSIVE regardless of `setPriority`, because `compareTo`
        // reads it through this getter.
        return PRIORITY_EXCLUSIVE;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "Read PHY";
    }

    @Override
    public long getTimeout() {
        // This overrides the base timeout of 30000 with a much shorter 125.
        return 125L;
    }

    @Override
    public boolean isSupersededBy(@NonNull BleOperation operation) {
        // A later PHY read replaces a queued one, since both would return the same reading.
        return operation instanceof BleReadPhyOperation;
    }

    @Override
    public boolean onPhyRead(CompatBluetoothDevice.Phy txPhy, CompatBluetoothDevice.Phy rxPhy, int status) {
        if (mOnValueListener != null) {
            // The SDK check here repeats the one in `execute`. A failed status sets ERROR and
            // notifies the listener, but leaves `mError` unset.
            if (status == BluetoothGatt.GATT_SUCCESS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                mState = STATE_COMPLETED;
                mOnValueListener.onValue(new ReadPhyResult(txPhy, rxPhy));
            } else {

                mState = STATE_ERROR;
                mOnValueListener.onError(new SpapiException("Exception thrown in onReadRemoteRssi.onFailure handler...", ErrorResolutionStrategy.UNKNOWN));
            }

        }

        // The event is claimed even when no listener is set; in that case the state stays
        // EXECUTED.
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
        void onValue(ReadPhyResult result);

        void onError(SpapiException error);
    }
}
