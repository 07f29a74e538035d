package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothGatt;

import java.util.concurrent.TimeUnit;

public class BleMtuOperation extends BleOperation {

    private int mMtu;

    private Runnable mFailureRunnable;

    public BleMtuOperation(int mtu, Runnable failureRunnable) {
        mMtu = mtu;
        mFailureRunnable = failureRunnable;
    }

    @Override
    public void abortWithTimeout() {
        // The first two timeouts set STATE_RETRY so the MTU request is retried; the third runs the
        // failure runnable, if any, and aborts.
        if (++mRetryCount >= 3) {
            if (mFailureRunnable != null) {
                mFailureRunnable.run();
            }

            super.abortWithTimeout();
        } else {
            // Timed out: retry the MTU request instead of aborting.
            SLog.d("Retrying timed out MTU operation: %s", getSafeLogDescription());
            mState = STATE_RETRY;
        }
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        // A rejected request fails at once; an accepted one stays in STATE_EXECUTED until onMtuChanged
        // sets the final state.
        mState = gatt.requestMtu(mMtu) ? STATE_EXECUTED : STATE_ERROR;

        return mState;
    }

    @Override
    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        return ACTION_RAISE_ERROR;
    }

    @Override
    public int getPriority() {
        return PRIORITY_EXCLUSIVE;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "MTU operation";
    }

    @Override
    public long getTimeout() {
        return TimeUnit.SECONDS.toMillis(5);
    }

    @Override
    public boolean onMtuChanged(int mtu, int status) {
        // The negotiated MTU value is ignored; only the status decides success.
        mState = status == BluetoothGatt.GATT_SUCCESS ? STATE_COMPLETED : STATE_ERROR;

        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BleMtuOperation{");
        sb.append("mMtu=").append(mMtu);
        sb.append(", mState=").append(getStateAsString());
        sb.append(", mSequence=").append(mSequence);
        sb.append(", mRetryCount=").append(mRetryCount);
        sb.append(", mQueuedAt=").append(mQueuedAt);
        sb.append(", mStartedAt=").append(mStartedAt);
        sb.append(", mFinishedAt=").append(mFinishedAt);
        sb.append('}');
        return sb.toString();
    }
}
