package com.privario.spapi.transport.ble.operation;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;

import java.util.UUID;

/**
 * Represents an Android Bluetooth characteristic read/write operation.
 */
abstract class BleCharacteristicOperation extends BleOperation {

    UUID mServiceUUID;
    UUID mCharacteristicUUID;

    /**
     * Constructor.
     *
     * @param serviceUUID        UUID of service associated with the characteristic for this operation.
     * @param characteristicUUID UUID of the characteristic for this operation.
     */
    BleCharacteristicOperation(@NonNull UUID serviceUUID, @NonNull UUID characteristicUUID) {
        // Both UUIDs are required; a null service or characteristic fails here rather than at
        // lookup time in execute.
        super();

        mServiceUUID = Checks.checkNotNull(serviceUUID);
        mCharacteristicUUID = Checks.checkNotNull(characteristicUUID);
    }

}
