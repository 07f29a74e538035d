/*
 * Value object pairing a GATT service UUID with one of its characteristic UUIDs. Equality and hash
 * code both use the two UUIDs, so two references built from the same pair compare equal and can
 * serve as keys in hash-based collections.
 */
package com.privario.spapi.transport.ble.device;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;

import java.util.UUID;

/**
 * Reference to a characteristic for a given service.
 */
public class BleCharacteristicReference {
    private final UUID mService;
    private final UUID mCharacteristic;

    /**
     * @param service        UUID of the service
     * @param characteristic UUID of the characteristic
     */
    public BleCharacteristicReference(@NonNull UUID service, @NonNull UUID characteristic) {
        // Both UUIDs go through Checks.checkNotNull before being stored, and the fields are final,
        // so a reference never changes after construction.
        mService = Checks.checkNotNull(service);
        mCharacteristic = Checks.checkNotNull(characteristic);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BleCharacteristicReference that = (BleCharacteristicReference) o;

        if (mService != null ? !mService.equals(that.mService) : that.mService != null)
            return false;
        return mCharacteristic != null ? mCharacteristic.equals(that.mCharacteristic) : that.mCharacteristic == null;
    }

    @NonNull
    public UUID getCharacteristic() {
        return mCharacteristic;
    }

    @NonNull
    public UUID getService() {
        return mService;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * service hash + characteristic hash, which agrees with
        // equals. Swapping the service and characteristic UUIDs usually yields a different hash.
        int result = mService != null ? mService.hashCode() : 0;
        result = 31 * result + (mCharacteristic != null ? mCharacteristic.hashCode() : 0);
        return result;
    }
}
