/*
 * Turns notifications for one characteristic on or off by writing its Client Characteristic
 * Configuration descriptor. execute finds the service, characteristic and descriptor, and if the
 * descriptor's local value already matches the request, it completes at once without any GATT
 * traffic. Otherwise it sets the local notification flag, writes the descriptor and stays in
 * STATE_EXECUTED. onDescriptorWrite then sets STATE_COMPLETED, STATE_RETRY or STATE_ERROR.
 */
package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic;
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor;
import com.privario.lego.compattooth.CompatBluetoothGattService;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BleNotificationOperation extends BleCharacteristicOperation {

    // Client Characteristic Configuration descriptor (0x2902)
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = createAssignedNumberUuid(0x2902);

    /**
     * true writes ENABLE_NOTIFICATION_VALUE and false writes DISABLE_NOTIFICATION_VALUE.
     */
    private final boolean mEnable;

    public BleNotificationOperation(@NonNull UUID serviceUUID, @NonNull UUID characteristicUUID, boolean enable) {
        super(serviceUUID, characteristicUUID);

        mEnable = enable;
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) {
        Checks.checkNotNull(gatt);

        // A missing service, characteristic or descriptor ends in STATE_ERROR without writing
        // anything.
        CompatBluetoothGattService service = gatt.getService(mServiceUUID);

        if (service != null) {
            CompatBluetoothGattCharacteristic characteristic = service.getCharacteristic(mCharacteristicUUID);
            if (characteristic != null) {
                CompatBluetoothGattDescriptor descriptor =
                        characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);

                byte[] expectedDescriptorValue = mEnable ?
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;

                // The match against the descriptor's local value means a second request to enable
                // an already enabled characteristic finishes immediately.
                if (descriptor == null) {
                    mState = STATE_ERROR;
                } else if (Arrays.equals(descriptor.getValue(), expectedDescriptorValue)) {
                    // already in the requested state
                    mState = STATE_COMPLETED;
                } else {
                    // not yet set - update the notification flag and write the descriptor
                    gatt.setCharacteristicNotification(characteristic, mEnable);

                    // The value is stored on the descriptor before writeDescriptor because the
                    // write sends the descriptor's stored value.
                    descriptor.setValue(expectedDescriptorValue);
                    // A rejected write request fails the operation at once, with no retry.
                    if (gatt.writeDescriptor(descriptor)) {
                        // Moves to STATE_EXECUTED only from STATE_PENDING; any other current state is left as
                        // it is while the write is pending.
                        if (mState == STATE_PENDING) {
                            mState = STATE_EXECUTED;
                        }
                    } else {
                        mState = STATE_ERROR;
                    }
                }
            } else {
                mState = STATE_ERROR;
            }
        } else {
            mState = STATE_ERROR;
        }

        return mState;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "notification operation";
    }

    @Override
    public long getTimeout() {
        return TimeUnit.SECONDS.toMillis(2);
    }

    @Override
    public boolean onDescriptorWrite(CompatBluetoothGattDescriptor descriptor, int status) {
        SLog.d("onDescriptorWriteCalled called with status: %d", status);

        // Only CCCD writes for this operation's own service and characteristic are claimed; any
        // other write returns false so it is not treated as handled here.
        if (descriptor != null &&
                descriptor.getUuid().equals(CLIENT_CHARACTERISTIC_CONFIG)) {

            CompatBluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            if (characteristic.getUuid().equals(mCharacteristicUUID) &&
                    characteristic.getService().getUuid().equals(mServiceUUID)) {
                // On success the state becomes STATE_COMPLETED whatever the retry count; the count
                // matters only for failures. With counts 0, 1 and 2 before the increment, a
                // failure gives STATE_RETRY, and at 3 it gives STATE_ERROR.
                int nextState = (status == BluetoothGatt.GATT_SUCCESS) ? STATE_COMPLETED : STATE_ERROR;

                // Up to three failed writes set STATE_RETRY for a retry; the fourth failure ends in
                // STATE_ERROR.
                if (nextState == STATE_ERROR && mRetryCount++ < 3) {
                    mState = STATE_RETRY;
                } else {
                    mState = nextState;
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "{BleNotificationOperation" +
                " sequence: " + mSequence +
                " service UUID: " + mServiceUUID +
                ", characteristic UUID: " + mCharacteristicUUID +
                " enable: " + mEnable +
                ", state: " + stateToString(mState) +
                "}";
    }
}
