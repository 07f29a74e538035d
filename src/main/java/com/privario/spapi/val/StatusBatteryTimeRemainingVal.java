package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Unsigned 16-bit big-endian value; its range is the full UInt16 range, so no extra validation
 * applies.
 */
public class StatusBatteryTimeRemainingVal extends IntValue.UInt16 {
    public static final String BASE_NAME = "StatusBatteryTimeRemainingVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    public static final int MIN = IntValue.UInt16.MIN_VALUE;
    public static final int MAX = IntValue.UInt16.MAX_VALUE;

    public StatusBatteryTimeRemainingVal(int value) {
        super(value, BIG_ENDIAN);
    }

    public StatusBatteryTimeRemainingVal(long value) {
        // Narrows a long to int through validateCast so out-of-range inputs are not silently
        // wrapped.
        this(IntValue.validateCast(value, (int) value));
    }

    /**
     * Initializes this value from a byte array.
     *
     * @param is The stream of bytes.
     * @return The value contained in the stream.
     */
    @NonNull
    public static StatusBatteryTimeRemainingVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // The two bytes are read as unsigned and returned in an int, so 0xFFFF gives 65535, not
        // -1.
        return new StatusBatteryTimeRemainingVal(readByteArray(is, SIZE, false, BIG_ENDIAN).getInt());
    }
}
