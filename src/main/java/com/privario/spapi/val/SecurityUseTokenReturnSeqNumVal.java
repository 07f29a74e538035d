/*
 * Wraps an unsigned 8-bit sequence number, read big-endian from a byte stream and kept in a short,
 * with UInt8's full range as its limits.
 */
package com.privario.spapi.val;

import java.nio.ByteBuffer;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class SecurityUseTokenReturnSeqNumVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "SecurityUseTokenReturnSeqNumVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;

    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    public SecurityUseTokenReturnSeqNumVal(long value) {
        // The long is narrowed to short and checked by validateCast before the short constructor
        // runs.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    public SecurityUseTokenReturnSeqNumVal(short value) {
        super(value, true);
    }

    public static @NonNull SecurityUseTokenReturnSeqNumVal fromByteArray(@NonNull ByteArrayInputStream input) {
        ByteBuffer value = IntValue.readByteArray(input, IntValue.UInt8.SIZE, false, BIG_ENDIAN);
        // getShort takes two bytes from the buffer, so readByteArray must return at least two for
        // this 8-bit field.
        return new SecurityUseTokenReturnSeqNumVal(value.getShort());
    }

}
