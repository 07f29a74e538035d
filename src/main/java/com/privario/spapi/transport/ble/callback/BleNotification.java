/*
 * Carries the value of a characteristic notification together with the UUID that sent it, as a
 * callback event; toString renders the bytes as hex for logging.
 */
package com.privario.spapi.transport.ble.callback;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.util.UUID;

public class BleNotification extends BleCallback {
    private final UUID mCharacteristicUuid;
    /**
     * Stored as passed in, without copying, so changes to the caller's array show up here.
     */
    private final byte[] mValue;

    public BleNotification(@NonNull UUID characteristicUuid, byte[] value) {
        mCharacteristicUuid = characteristicUuid;
        mValue = value;
    }

    public UUID getCharacteristicUuid() {
        return mCharacteristicUuid;
    }

    public byte[] getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "BleNotification{" +
                "mCharacteristicUuid=" + mCharacteristicUuid +
                ", mValue=" + Converters.byteArrayToHex(mValue) +
                '}';
    }
}
