/*
 * Wraps an unsigned 8-bit slot number, read big-endian into a short, and narrows the allowed range
 * to MIN through MAX.
 */
package com.privario.spapi.val;

import java.nio.ByteBuffer;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class SecurityUseTokenReturnSlotVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "SecurityUseTokenReturnSlotVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = 0;

    public static final short MAX = 0x06;

    public SecurityUseTokenReturnSlotVal(long value) {
        // The long is narrowed to short and checked by validateCast before the short constructor
        // runs.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    public SecurityUseTokenReturnSlotVal(short value) {
        super(value, true);
    }

    public static @NonNull SecurityUseTokenReturnSlotVal fromByteArray(@NonNull ByteArrayInputStream input) {
        ByteBuffer value = IntValue.readByteArray(input, IntValue.UInt8.SIZE, false, BIG_ENDIAN);
        return new SecurityUseTokenReturnSlotVal(value.getShort());
    }

    @Override
    public boolean validate(@NonNull Short value) {
        // Adds the 0..6 range to the superclass check, so 6 passes and 7 fails.
        return super.validate(value) && value >= MIN && value <= MAX;
    }
}
