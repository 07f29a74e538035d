/*
 * Writes a fixed byte value to one characteristic with a write-with-response request, then settles
 * the outcome from the GATT write callback. execute looks up the service and characteristic, loads
 * the value and starts the write, leaving the operation in STATE_EXECUTED. onCharacteristicWrite
 * records the status, marks the response as received and passes the status to processStatus.
 * processStatus either lets the operation complete or sets STATE_ERROR with a matching exception
 * in mError. resetForRetry clears the status and received flag so the same operation can be
 * executed again.
 */
package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.common.util.Sabretooth;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic;
import com.privario.lego.compattooth.CompatBluetoothGattService;
import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.exceptions.AttributeExclusionPeriodViolationException;
import com.privario.spapi.exceptions.InsufficientResourcesException;
import com.privario.spapi.exceptions.OperationExclusionPeriodViolationException;
import com.privario.spapi.exceptions.TransportException;
import com.privario.spapi.transport.ble.BluetoothWorkarounds;
import com.privario.spapi.transport.ble.err.AttErr;
import com.privario.spapi.util.Converters;

import java.util.UUID;

/**
 * Represents an Android Bluetooth characteristic write operation.
 */
public class BleCharacteristicWriteOperation extends BleCharacteristicOperation {

    /**
     * Stays false until the write callback arrives; isWaitingForWriteResponse reports its
     * negation.
     */
    protected boolean mCharacteristicWriteResponseReceived;
    /**
     * processStatus accepts this status as success in addition to GATT_SUCCESS, DELAYED_WRITE and
     * LONG_READ_RESULT. It is protected and not final, so a subclass can change what counts as
     * success.
     */
    protected int mExpectedWriteStatus = BluetoothGatt.GATT_SUCCESS;
    /**
     * -1 means no write response has been recorded yet; resetForRetry restores it.
     */
    protected int mStatus = -1;
    protected final byte[] mValue;

    /**
     * Constructor.
     *
     * @param serviceUUID        UUID of service associated with the characteristic for this operation.
     * @param characteristicUUID UUID of the characteristic for this operation.
     * @param value              Value to write.
     */
    public BleCharacteristicWriteOperation(@NonNull UUID serviceUUID, @NonNull UUID characteristicUUID, @NonNull byte[] value) {
        super(serviceUUID, characteristicUUID);

        mValue = Checks.checkNotNull(value);
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) {

        Checks.checkNotNull(gatt);

        // Any state other than STATE_PENDING returns at once without a new write. Calling execute
        // again after the write has started therefore does not send the value twice.
        if (mState != STATE_PENDING) {
            return mState;
        }

        CompatBluetoothGattService service = gatt.getService(mServiceUUID);
        if (service != null) {
            CompatBluetoothGattCharacteristic characteristic = service.getCharacteristic(mCharacteristicUUID);
            if (characteristic != null) {
                SLog.v("Writing value: %s", mValue);

                // WRITE_TYPE_DEFAULT is the write-with-response type in the Android GATT API,
                // which is why a write response is awaited.
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                // If setValue fails, the failure is logged and control falls through to
                // STATE_ERROR. A false return from writeCharacteristic reaches the same state
                // without a log line.
                if (characteristic.setValue(mValue)) {
                    if (gatt.writeCharacteristic(characteristic)) {
                        // Only move to waiting when still in the accepted state; the state may already have advanced.
                        if (mState == STATE_PENDING) {
                            mState = STATE_EXECUTED;
                        }

                        return mState;
                    }
                } else {
                    SLog.e("BluetoothCharacteristic.setValue failed...");
                }
            }
        }
        mState = STATE_ERROR;

        return mState;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "characteristic write operation";
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Stays true until onCharacteristicWrite runs; a retry clears the received flag.
     */
    @Override
    public boolean isWaitingForWriteResponse() {
        return !mCharacteristicWriteResponseReceived;
    }

    @Override
    public boolean onCharacteristicWrite(UUID uuid, int status) {
        SLog.v("onCharacteristicWrite called with status: %d", status);

        // The status is stored and the response flag set before the status is checked, whatever
        // the UUID argument is.
        mStatus = status;
        mCharacteristicWriteResponseReceived = true;

        // On failure, processStatus has already set STATE_ERROR and mError, so only success needs
        // a state change here.
        if (processStatus(status)) {
            mState = STATE_COMPLETED;
        }

        // The post-write delay runs after every response, successful or not, before the method
        // returns true.
        BluetoothWorkarounds.postWriteDelay();

        return true;
    }

    protected boolean processStatus(int status) {
        // Example: status 0x81 (DELAYED_WRITE) passes the check and returns true, while status
        // 0x83 fails it, sets STATE_ERROR and stores an
        // AttributeExclusionPeriodViolationException. Because mExpectedWriteStatus is compared
        // first, a status equal to it succeeds even when it would otherwise reach an error branch.
        boolean success = true;

        // The expected status, GATT_SUCCESS, DELAYED_WRITE and LONG_READ_RESULT are all treated as success;
        // anything else fails with a status-specific exception.
        if (status != mExpectedWriteStatus &&
                status != BluetoothGatt.GATT_SUCCESS &&
                status != AttErr.DELAYED_WRITE.getValue() &&
                status != AttErr.LONG_READ_RESULT.getValue()) {

            if (status == AttErr.ATTRIBUTE_EXCLUSION_PERIOD_VIOLATION.getValue()) {
                SLog.d("ATTRIBUTE_EXCLUSION_PERIOD_VIOLATION");
                mState = STATE_ERROR;
                mError = new AttributeExclusionPeriodViolationException();
            } else if (status == AttErr.OPERATION_EXCLUSION_PERIOD_VIOLATION.getValue()) {
                SLog.d("OPERATION_EXCLUSION_PERIOD_VIOLATION");
                mState = STATE_ERROR;
                mError = new OperationExclusionPeriodViolationException();
            } else if (status == 17) {
                SLog.d("INSUFFICIENT_RESOURCES");
                mState = STATE_ERROR;
                mError = new InsufficientResourcesException();
            } else if (status == 0x85) {
                SLog.d("ANDROID GATT ERROR WITH CHARACTERISTIC WRITE: status=%d", status);
                mState = STATE_ERROR;
                mError = new TransportException(String.format(Sabretooth.INTERNAL_LOCALE, "Transport error when attempting characteristic write: status=%d", status), ErrorResolutionStrategy.NON_RETRIABLE);
            } else {
                SLog.d("UNKNOWN ERROR WITH BLE CHARACTERISTIC WRITE: status=%d", status);
                mState = STATE_ERROR;
                mError = new SpapiException(String.format(Sabretooth.INTERNAL_LOCALE, "Error when attempting characteristic write: status=%d", status), ErrorResolutionStrategy.NON_RETRIABLE);
            }

            success = false;
        }

        return success;
    }

    @Override
    public boolean resetForRetry() {
        // Clears the recorded response so isWaitingForWriteResponse is true again. The value to
        // write is final and is kept.
        mStatus = -1;
        mCharacteristicWriteResponseReceived = false;
        return super.resetForRetry();
    }

    @Override
    public String toString() {
        return "{BleCharacteristicWriteOperation" + " sequence: " + mSequence + " service UUID: " + mServiceUUID + ", characteristic UUID: " + mCharacteristicUUID + ", state: " +
                stateToString(mState) + ", value: " + (mValue == null ? "null" : Converters.byteArrayToHex(mValue)) + '}';
    }
}
