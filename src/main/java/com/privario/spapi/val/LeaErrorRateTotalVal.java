/*
 * Same layout as its sibling value: an unsigned 32-bit count, big-endian on the wire, read into a
 * long through the zero-padded buffer and written back as four bytes. MIN and MAX give the range 0
 * to 4294967295.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

public class LeaErrorRateTotalVal extends IntValue.UInt32 {
    public static final String BASE_NAME = "LeaErrorRateTotalVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final long MIN = MIN_VALUE;
    public static final long MAX = MAX_VALUE;

    @SuppressWarnings("unused")
    public LeaErrorRateTotalVal(long value) {
        super(value, true);
    }

    @NonNull
    public static LeaErrorRateTotalVal fromByteArray(@NonNull ByteArrayInputStream is) {
        ByteBuffer buffer = readByteArray(is, SIZE, false, BIG_ENDIAN);
        return new LeaErrorRateTotalVal(buffer.getLong());
    }
}
