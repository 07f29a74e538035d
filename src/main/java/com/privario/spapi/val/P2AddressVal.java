/*
 * An unsigned 32-bit value that is read big-endian from a stream and held as a long.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class P2AddressVal extends IntValue.UInt32 {

    public static final long MIN = UInt32.MIN_VALUE;
    public static final long MAX = UInt32.MAX_VALUE;
    public static final boolean BIG_ENDIAN = true;

    public static final String BASE_NAME = "P2AddressVal";
    public static final int VERSION = 0;

    @NonNull
    public static P2AddressVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Reads UInt32.SIZE unsigned and big-endian. A long is used so the full unsigned range
        // fits.
        return new P2AddressVal(readByteArray(stream, UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

    public P2AddressVal(long value) {
        super(value, true);
    }
}
