/*
 * Holds one element of a pairing identifier as an unsigned 8-bit big-endian value. MIN and MAX
 * copy the UInt8 bounds and no extra validate is added, so the full UInt8 range is allowed.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class MfiPairingIdElementVal extends IntValue.UInt8 {
    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "MfiPairingIdElementVal";
    public static final int VERSION = 0;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    public MfiPairingIdElementVal(long value) {
        this(validateCast(value, (short) value));
    }

    public MfiPairingIdElementVal(short value) {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static MfiPairingIdElementVal fromByteArray(@NonNull ByteArrayInputStream bais) {
        // Reads UInt8.SIZE bytes from the stream and narrows the result to a short.
        final short value = readByteArray(bais, IntValue.UInt8.SIZE, false, BIG_ENDIAN).getShort();
        return new MfiPairingIdElementVal(value);
    }

}
