/*
 * An unsigned 8-bit count that is read from a stream as a big-endian UInt8 and held as a short.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class NumOfLoopsVal extends IntValue.UInt8 {
    public static final short MIN = UInt8.MIN_VALUE;
    public static final short MAX = UInt8.MAX_VALUE;

    public static final boolean BIG_ENDIAN = true;

    public static final String BASE_NAME = "NumOfLoopsVal";
    public static final int VERSION = 0;

    @NonNull public static NumOfLoopsVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Reads UInt8.SIZE from the stream unsigned and big-endian, then takes the result as a
        // short.
        return new NumOfLoopsVal(readByteArray(stream, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

    public NumOfLoopsVal(final long value) {
        // Passes both the long and its truncated short to validateCast before delegating to the
        // short constructor.
        this(validateCast(value, Short.valueOf((short) value)).shortValue());
    }

    public NumOfLoopsVal(final short value) {
        super(value, true);
    }
}
