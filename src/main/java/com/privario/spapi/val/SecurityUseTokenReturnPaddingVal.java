/*
 * Wraps a 16-bit unsigned padding value read big-endian from a byte stream, with the full UInt16
 * range as its limits.
 */
package com.privario.spapi.val;

import java.nio.ByteBuffer;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class SecurityUseTokenReturnPaddingVal extends IntValue.UInt16 {

    public static final String BASE_NAME = "SecurityUseTokenReturnPaddingVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final int MIN = IntValue.UInt16.MIN_VALUE;

    public static final int MAX = IntValue.UInt16.MAX_VALUE;

    public SecurityUseTokenReturnPaddingVal(int value) {
        super(value, true);
    }

    public SecurityUseTokenReturnPaddingVal(long value) {
        // The long is narrowed to int, and both forms go to validateCast before the int
        // constructor runs.
        this(IntValue.validateCast(value, (int) value).intValue());
    }

    public static @NonNull SecurityUseTokenReturnPaddingVal fromByteArray(@NonNull ByteArrayInputStream input) {
        ByteBuffer value = IntValue.readByteArray(input, IntValue.UInt16.SIZE, false, BIG_ENDIAN);
        // getInt reads four bytes, so the buffer from readByteArray must be at least that long
        // even for this 16-bit field.
        return new SecurityUseTokenReturnPaddingVal(value.getInt());
    }
}
