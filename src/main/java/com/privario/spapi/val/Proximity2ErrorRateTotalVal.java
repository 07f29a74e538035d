/*
 * Unsigned 32-bit big-endian counter that forms the Total half of Proximity2ErrorRateVal, the
 * first four bytes that struct parses.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class Proximity2ErrorRateTotalVal extends IntValue.UInt32
{
    public static final String BASE_NAME = "Proximity2ErrorRateTotalVal";
    public static final int VERSION = 0;
    public static final long MIN = UInt32.MIN_VALUE;
    public static final long MAX = UInt32.MAX_VALUE;
    public static final boolean BIG_ENDIAN = true;

    public Proximity2ErrorRateTotalVal(long value)
    {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static Proximity2ErrorRateTotalVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        // The value comes back as a long so that counts above 2147483647 stay positive; false
        // marks the field as unsigned.
        return new Proximity2ErrorRateTotalVal(readByteArray(is, UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

}
