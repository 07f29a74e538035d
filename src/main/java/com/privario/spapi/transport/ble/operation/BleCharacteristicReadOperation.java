package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic;
import com.privario.lego.compattooth.CompatBluetoothGattService;
import com.privario.spapi.exceptions.ExceptionHandling;

import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

/**
 * Represents an Android Bluetooth characteristic read operation.
 */
public class BleCharacteristicReadOperation extends BleCharacteristicOperation {

    public interface OnCompleteListener {
        /**
         * @param status Read status
         * @param value  Read value
         */
        public void onFinished(int status, byte[] value);

        void onTimeout();
    }

    private OnCompleteListener mOnCompleteListener;
    private int mStatus;
    private byte[] mValue;

    /**
     * Constructor.
     *
     * @param serviceUUID        UUID of service associated with the characteristic for this operation.
     * @param characteristicUUID UUID of the characteristic for this operation.
     */
    public BleCharacteristicReadOperation(@NonNull UUID serviceUUID, @NonNull UUID characteristicUUID) {
        super(serviceUUID, characteristicUUID);
    }

    /**
     * Constructor.
     *
     * @param serviceUUID        UUID of service associated with the characteristic for this operation.
     * @param characteristicUUID UUID of the characteristic for this operation.
     */
    public BleCharacteristicReadOperation(@NonNull UUID serviceUUID, @NonNull UUID characteristicUUID, @Nullable OnCompleteListener onCompleteListener) {
        super(serviceUUID, characteristicUUID);

        mOnCompleteListener = onCompleteListener;
    }

    @Override
    public void abortWithTimeout() {
        super.abortWithTimeout();

        if (mOnCompleteListener != null) {
            mOnCompleteListener.onTimeout();
        }
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) {

        Checks.checkNotNull(gatt);

        CompatBluetoothGattService service = gatt.getService(mServiceUUID);
        if (service != null) {
            CompatBluetoothGattCharacteristic init = service.getCharacteristic(mCharacteristicUUID);
            if (init != null) {
                // A false return from readCharacteristic, or a missing service or characteristic,
                // falls through to the failed state.
                if (gatt.readCharacteristic(init)) {
                    // Only move to waiting when still in the accepted state; the state may already have advanced.
                    if (mState == STATE_PENDING) {
                        mState = STATE_EXECUTED;
                    }

                    return mState;
                }
            }
        }
        mState = STATE_ERROR;

        return mState;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "characteristic read";
    }

    public int getStatus() {
        return mStatus;
    }

    @Nullable
    public byte[] getValue() {
        return mValue;
    }

    /**
     * @param uuid   UUID of characteristic.
     * @param status Status returned.
     * @param value  Characteristic value.
     * @return True if the event was processed by this operation.
     */
    @Override
    public boolean onCharacteristicRead(UUID uuid, final int status, final byte[] value) {
        // Events for other characteristics are left unhandled by returning false so another
        // operation can claim them.
        if (uuid.equals(mCharacteristicUUID)) {
            mStatus = status;

            // Only GATT_SUCCESS counts as success; the stored value is kept only then, yet the
            // listener still gets the raw value and status either way.
            mState = status == BluetoothGatt.GATT_SUCCESS ? STATE_COMPLETED : STATE_ERROR;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mValue = value;
            }

            if (mOnCompleteListener != null) {
                // The listener runs on the computation scheduler, not on the BLE callback thread,
                // and any exception it throws is reported rather than propagated.
                Schedulers.computation().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mOnCompleteListener.onFinished(status, value);
                        } catch (Exception e) {
                            ExceptionHandling.raisePotentialIssue("Uncaught exception thrown in BLE characteristic read.onFinished()...", "", e);
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the previous result so a retried read cannot expose a stale value; -1 marks no status
     * received yet.
     */
    @Override
    public boolean resetForRetry() {
        mValue = null;
        mStatus = -1;
        return super.resetForRetry();
    }

    @Override
    public String toString() {
        return "{BleCharacteristicReadOperation" + " sequence: " + mSequence + " service UUID: " + mServiceUUID + ", characteristic UUID: " + mCharacteristicUUID + ", state: " +
                stateToString(mState) + '}';
    }
}
