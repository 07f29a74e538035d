/*
 * Unsigned 8-bit big-endian build number of the radio firmware version, stored as a short so that
 * values from 128 to 255 stay positive.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class RadioFirmwareVersionBuildVersionVal extends IntValue.UInt8
{
    public static final String BASE_NAME = "RadioFirmwareVersionBuildVersionVal";
    public static final int VERSION = 0;
    public static final short MIN = UInt8.MIN_VALUE;
    public static final short MAX = UInt8.MAX_VALUE;
    public static final boolean BIG_ENDIAN = true;

    public RadioFirmwareVersionBuildVersionVal(long value)
    {
        // Narrows the long to a short and passes both forms to IntValue.validateCast, whose result
        // becomes the stored short; for example, 200L becomes (short) 200.
        this(IntValue.validateCast(value, Long.valueOf(value).shortValue()).shortValue());
    }

    public RadioFirmwareVersionBuildVersionVal(short value)
    {
        super(value, BIG_ENDIAN);
    }

    @NonNull
    public static RadioFirmwareVersionBuildVersionVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        return new RadioFirmwareVersionBuildVersionVal(readByteArray(is, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }

}
