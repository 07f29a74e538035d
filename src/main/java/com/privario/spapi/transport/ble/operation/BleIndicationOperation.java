/*
 * Turns indications on or off for one characteristic by writing its standard Client Characteristic
 * Configuration descriptor. execute looks up the service, characteristic and descriptor, and sets
 * STATE_ERROR if any is missing or the write cannot start. If the write starts, it sets
 * STATE_EXECUTED. execute must come before onDescriptorWrite, which turns that state into
 * STATE_COMPLETED or STATE_ERROR once the GATT callback reports the write status.
 */
package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;

import java.util.UUID;

/**
 * <p>
 * Class implementation for operation to enable or disable indication for a given service and characteristics UUID
 * </p>
 *
 */
public class BleIndicationOperation extends BleCharacteristicOperation {

    /**
     * UUID of the descriptor that execute writes and that onDescriptorWrite matches against.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = createAssignedNumberUuid(0x2902);

    private final boolean mEnable;

    /**
     * Constructor
     *
     * @param serviceUuid        - UUID of the service to enable indication
     * @param characteristicUuid - UUID of the characteristic to enable indication
     * @param enable             - Enable or disable request.
     */
    public BleIndicationOperation(@NonNull UUID serviceUuid, @NonNull UUID characteristicUuid, boolean enable) {
        super(serviceUuid, characteristicUuid);

        mEnable = enable;
    }

    @Override
    public int execute(@NonNull BluetoothGatt gatt) {
        Checks.checkNotNull(gatt);

        final int state;

        final BluetoothGattService bleService = gatt.getService(mServiceUUID);

        if (bleService != null) {

            final BluetoothGattCharacteristic characteristic = bleService.getCharacteristic(mCharacteristicUUID);

            if (characteristic != null) {
                gatt.setCharacteristicNotification(characteristic, true);

                final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);

                if (descriptor != null) {
                    // Enabling writes the indication value; disabling writes the disable value
                    // rather than a separate indication-off value.
                    descriptor.setValue(mEnable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE :
                            BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

                    // Leaves the local notification flag matching the request.
                    gatt.setCharacteristicNotification(characteristic, mEnable);

                    // A true result only means the write was queued; the outcome arrives later
                    // through onDescriptorWrite.
                    if (gatt.writeDescriptor(descriptor)) {
                        state = STATE_EXECUTED;
                    }
                    else {
                        state = STATE_ERROR;
                    }
                }
                else {
                    state = STATE_ERROR;
                }
            }
            else {
                state = STATE_ERROR;
            }
        }
        else {
            state = STATE_ERROR;
        }

        // Stored so that toString and later callbacks see the latest state.
        mState = state;

        return mState;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "indication operation";
    }

    @Override
    public boolean onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        // All three UUIDs must match, so descriptor writes for other characteristics or
        // descriptors return false and are not claimed by this operation.
        if (descriptor.getCharacteristic().getService().getUuid().equals(mServiceUUID) &&
                descriptor.getCharacteristic().getUuid().equals(mCharacteristicUUID) &&
                descriptor.getUuid().equals(CLIENT_CHARACTERISTIC_CONFIG)) {

            mState = (status == BluetoothGatt.GATT_SUCCESS) ? STATE_COMPLETED : STATE_ERROR;

            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "{BleIndicationOperation sequence: " + mSequence +
                " service UUID: " + mServiceUUID +
                ", characteristic UUID: " + mCharacteristicUUID +
                " enable: " + mEnable +
                ", state: " + stateToString(mState) +
                "}";
    }
}
