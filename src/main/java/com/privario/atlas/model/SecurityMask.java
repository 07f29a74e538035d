/*
 * Stores three on/off flags in the low bits of one long, which Gson reads and writes under the
 * JSON key "value". Each setter changes one bit and returns this so that calls can be chained.
 * Each getter tests one bit. Equality and hashing use the whole long.
 */
package com.privario.atlas.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SecurityMask {

    /**
     * Bit positions in mValue: basic is bit 0 (value 1), measurement is bit 1 (value 2), and
     * firmware update is bit 2 (value 4).
     */
    private static final int BASIC_INDEX = 0;
    private static final int MEASUREMENT_INDEX = 1;
    private static final int FIRMWARE_UPDATE_INDEX = 2;

    @SerializedName("value")
    private long mValue;

    /**
     * Instantiates a new {@link SecurityMask} with a default value.
     */
    public static SecurityMask createDefault() {
        // The field starts at 0, so the default mask has only bit 0 set and asLong returns 1.
        return new SecurityMask()
                .setBasic(true);
    }

    public long asLong() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if ((o != null) && (getClass() == o.getClass())) {
            SecurityMask that = (SecurityMask) o;
            // This compares the full long, so masks with equal flags but different higher bits are
            // not equal.
            result = (mValue == that.mValue);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mValue);
    }

    public boolean isBasic() {
        return (mValue & (1L << BASIC_INDEX)) != 0;
    }

    public boolean isFirmwareUpdate() {
        return (mValue & (1L << FIRMWARE_UPDATE_INDEX)) != 0;
    }

    public boolean isMeasurement() {
        return (mValue & (1L << MEASUREMENT_INDEX)) != 0;
    }

    public SecurityMask setBasic(boolean enabled) {
        // Example: from 5 (basic and firmware update), setBasic(false) ANDs with the inverted bit
        // and leaves 4, and setBasic(true) on 4 gives 5 again.
        mValue = enabled ? (mValue | (1L << BASIC_INDEX))
                : (mValue & ~(1L << BASIC_INDEX));
        return this;
    }

    public SecurityMask setFirmwareUpdate(boolean enabled) {
        mValue = enabled ? (mValue | (1L << FIRMWARE_UPDATE_INDEX))
                : (mValue & ~(1L << FIRMWARE_UPDATE_INDEX));
        return this;
    }

    public SecurityMask setMeasurement(boolean enabled) {
        mValue = enabled ? (mValue | (1L << MEASUREMENT_INDEX))
                : (mValue & ~(1L << MEASUREMENT_INDEX));
        return this;
    }

    @Override
    public String toString() {
        return "SecurityMask { " +
                "basic=" + isBasic() +
                ", measurement=" + isMeasurement() +
                ", firmwareUpdate=" + isFirmwareUpdate() +
                " }";
    }
}
