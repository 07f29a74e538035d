package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Battery charge as one unsigned byte, accepted only in the range MIN..MAX, 0 to 100.
 */
public class StatusBatteryChargeVal extends IntValue.UInt8 {
    public static final String BASE_NAME = "StatusBatteryChargeVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    public static final short MIN = 0;
    public static final short MAX = 100;

    public StatusBatteryChargeVal(long value) {
        // The long is cast to short and passed through validateCast, so values that do not survive
        // the narrowing are not silently truncated.
        this(IntValue.validateCast(value, (short) value));
    }

    public StatusBatteryChargeVal(short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Initializes this value from a byte array.
     *
     * @param is The stream of bytes.
     * @return The value contained in the stream.
     */
    @NonNull
    public static StatusBatteryChargeVal fromByteArray(@NonNull ByteArrayInputStream is) {
        return new StatusBatteryChargeVal(readByteArray(is, SIZE, false, BIG_ENDIAN).getShort());
    }

    /**
     * Checks whether a value is valid.
     *
     * @param value The value.
     * @return true if the value is valid; false otherwise.
     */
    @Override
    public boolean validate(@NonNull Short value) {
        // The range check is in addition to the unsigned 8-bit limits, so a byte value such as 150
        // decodes but fails validation.
        return super.validate(value)
               && (value >= MIN)
               && (value <= MAX);
    }
}
