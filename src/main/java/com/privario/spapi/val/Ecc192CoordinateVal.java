/*
 * Holds a fixed 192-bit binary value, used as each coordinate of Ecc192PublicKeyVal, and rejects
 * arrays whose length differs from BYTES.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

public class Ecc192CoordinateVal extends BinaryValue
{
    public static final String BASE_NAME = "Ecc192CoordinateVal";
    public static final int    VERSION   = 0;

    public static final int SIZE  = 192;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public Ecc192CoordinateVal(@NonNull byte[] value)
    {
        super(value, SIZE);
    }

    @Override
    public boolean validate(@NonNull byte[] value)
    {
        // Adds an exact-length requirement on top of the parent's checks, so both must pass.
        return super.validate(value) && value.length == BYTES;
    }

    @NonNull
    public static Ecc192CoordinateVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        // readBinary is given SIZE in bits, the same unit passed to the parent constructor.
        return new Ecc192CoordinateVal(readBinary(is, SIZE));
    }
}
