/*
 * Holds a fixed 16-bit binary value as a byte array, which is read from a stream and validated
 * against exactly BYTES bytes.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

public class Ecc192ServerPublicKeyCertReservedVal extends BinaryValue
{
    public static final String BASE_NAME = "Ecc192ServerPublicKeyCertReservedVal";
    public static final int    VERSION   = 0;

    public static final int SIZE  = 16;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public Ecc192ServerPublicKeyCertReservedVal(@NonNull byte[] value)
    {
        super(value, SIZE);
    }

    @Override
    public boolean validate(@NonNull byte[] value)
    {
        // The length must equal BYTES in addition to passing the parent's own checks.
        return super.validate(value) && value.length == BYTES;
    }

    @NonNull
    public static Ecc192ServerPublicKeyCertReservedVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        // readBinary takes SIZE in bits, the same unit the constructor hands to the parent.
        return new Ecc192ServerPublicKeyCertReservedVal(readBinary(is, SIZE));
    }
}
