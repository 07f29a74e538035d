/*
 * Reports the outcome of a characteristic write as the UUID written and an integer status, with no
 * payload, unlike a read response.
 */
package com.privario.spapi.transport.ble.callback;

import androidx.annotation.NonNull;

import java.util.UUID;

public class BleWriteResponse extends BleCallback {
    private final UUID mCharacteristicUuid;
    /**
     * Raw status stored unchecked; its meaning is left to the code that consumes the event.
     */
    private final int mStatus;

    public BleWriteResponse(@NonNull UUID characteristicUuid, int status) {
        mCharacteristicUuid = characteristicUuid;
        mStatus = status;
    }

    @NonNull
    public UUID getCharacteristicUuid() {
        return mCharacteristicUuid;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "BleWriteResponse{" +
                "mCharacteristicUuid=" + mCharacteristicUuid +
                ", mStatus=" + mStatus +
                '}';
    }
}
