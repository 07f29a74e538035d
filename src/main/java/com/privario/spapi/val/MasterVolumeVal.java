/*
 * Holds a master volume as an unsigned 8-bit big-endian value, built from a short, a long or the
 * next bytes of a stream, with validate keeping it between MIN and MAX.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class MasterVolumeVal extends IntValue.UInt8
{
    public static final int VERSION = 0;

    public static final String BASE_NAME = "MasterVolumeVal";

    public static final short MIN = 0;
    public static final short MAX = 255;

    public static final boolean BIG_ENDIAN = true;

    public MasterVolumeVal(final long value) {
        this(IntValue.validateCast(value, Short.valueOf((short) value)).shortValue());
    }

    public MasterVolumeVal(final short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Reads the next value from the byte array stream
     *
     * @param   bytes   The input byte array stream
     *
     * @return  The value
     */
    @NonNull
    public static MasterVolumeVal fromByteArray(@NonNull ByteArrayInputStream bytes) {
        // Reads IntValue.UInt8.SIZE from the stream and takes the result as a short, so each call
        // consumes the next encoded volume.
        return new MasterVolumeVal(IntValue.readByteArray(bytes, IntValue.UInt8.SIZE, false, true).getShort());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate(@NonNull Short newValue)
    {
        // A value passes only when the parent's check and the bounds both hold: -1 fails MIN, 256
        // fails MAX.
        return super.validate(newValue) && newValue >= MIN && newValue <= MAX;
    }
}
