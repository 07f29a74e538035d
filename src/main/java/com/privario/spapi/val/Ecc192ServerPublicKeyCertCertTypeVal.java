/*
 * Wraps an unsigned 8-bit value held in a short, marked little-endian by BIG_ENDIAN being false,
 * and builds it from a short, a long, or a byte stream.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class Ecc192ServerPublicKeyCertCertTypeVal extends IntValue.UInt8
{
    public static final String  BASE_NAME  = "Ecc192ServerPublicKeyCertCertTypeVal";
    public static final boolean BIG_ENDIAN = false;
    public static final int VERSION = 0;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    public Ecc192ServerPublicKeyCertCertTypeVal(short value)
    {
        super(value, BIG_ENDIAN);
    }

    public Ecc192ServerPublicKeyCertCertTypeVal(long value)
    {
        // The (short) cast keeps only the low 16 bits, so 65537L becomes 1 before the short
        // constructor runs, while validateCast also receives the original long.
        this((short)validateCast(value, (short)value));
    }

    @NonNull
    public static Ecc192ServerPublicKeyCertCertTypeVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        return new Ecc192ServerPublicKeyCertCertTypeVal(readByteArray(is, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }
}
