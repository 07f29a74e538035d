/*
 * Unsigned 32-bit big-endian counter that forms the Actual half of Proximity2ErrorRateVal and is
 * parsed after the Total half.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class Proximity2ErrorRateActualVal extends IntValue.UInt32
{
    public static final String BASE_NAME = "Proximity2ErrorRateActualVal";
    public static final int VERSION = 0;
    public static final long MIN = UInt32.MIN_VALUE;
    public static final long MAX = UInt32.MAX_VALUE;
    public static final boolean BIG_ENDIAN = true;

    public Proximity2ErrorRateActualVal(long value)
    {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static Proximity2ErrorRateActualVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        // getLong is used because an unsigned 32-bit value can reach 4294967295, which is beyond
        // Java's int range; the false flag reads it as unsigned.
        return new Proximity2ErrorRateActualVal(readByteArray(is, UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

}
