package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Unsigned 16-bit big-endian value; it has no range check beyond UInt16 itself.
 */
public class StatusBatteryVoltageVal extends IntValue.UInt16 {
    public static final String BASE_NAME = "StatusBatteryVoltageVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    public static final int MIN = IntValue.UInt16.MIN_VALUE;
    public static final int MAX = IntValue.UInt16.MAX_VALUE;

    public StatusBatteryVoltageVal(int value) {
        super(value, BIG_ENDIAN);
    }

    public StatusBatteryVoltageVal(long value) {
        // Narrows a long to int through validateCast so out-of-range inputs are not silently
        // wrapped.
        this(validateCast(value, (int) value));
    }

    /**
     * Initializes this value from a byte array.
     *
     * @param is The stream of bytes.
     * @return The value contained in the stream.
     */
    @NonNull
    public static StatusBatteryVoltageVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // Two unsigned bytes are returned in an int, so 0xFFFF reads as 65535.
        return new StatusBatteryVoltageVal(readByteArray(is, SIZE, false, BIG_ENDIAN).getInt());
    }
}
