/*
 * Reports the outcome of a characteristic read as the UUID read, an integer status and the
 * returned bytes, which toString renders as hex.
 */
package com.privario.spapi.transport.ble.callback;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.util.UUID;

public class BleReadResponse extends BleCallback {
    private final UUID mCharacteristicUuid;
    /**
     * Kept as the raw integer it was given; its meaning is left to the code that consumes the
     * event.
     */
    private final int mStatus;
    /**
     * Stored as passed in, without copying or checking.
     */
    private final byte[] mValue;

    public BleReadResponse(@NonNull UUID characteristicUuid, int status, byte[] value) {
        mCharacteristicUuid = characteristicUuid;
        mStatus = status;
        mValue = value;
    }

    @NonNull
    public UUID getCharacteristicUuid() {
        return mCharacteristicUuid;
    }

    public int getStatus() {
        return mStatus;
    }

    public byte[] getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "BleReadResponse{" +
                "mCharacteristicUuid=" + mCharacteristicUuid +
                ", mStatus=" + mStatus +
                ", mValue=" + Converters.byteArrayToHex(mValue) +
                '}';
    }
}
