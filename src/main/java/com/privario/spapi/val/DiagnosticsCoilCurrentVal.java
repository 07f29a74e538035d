/*
 * Wraps an unsigned 16-bit value marked big-endian, built from an int, from a long, or directly
 * from a byte stream.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class DiagnosticsCoilCurrentVal extends IntValue.UInt16
{
    public static final String  BASE_NAME  = "DiagnosticsCoilCurrentVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    public static final int MIN = IntValue.UInt16.MIN_VALUE;
    public static final int MAX = IntValue.UInt16.MAX_VALUE;

    public DiagnosticsCoilCurrentVal(int value)
    {
        super(value, BIG_ENDIAN);
    }

    public DiagnosticsCoilCurrentVal(long value)
    {
        // The long is narrowed with (int) before the int constructor sees it. For example,
        // 0x100000005L narrows to 5, and validateCast receives both the original and the narrowed
        // form.
        this((int)validateCast(value, (int)value));
    }

    @NonNull
    public static DiagnosticsCoilCurrentVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        return new DiagnosticsCoilCurrentVal(readByteArray(is, UInt16.SIZE, !BIG_ENDIAN, BIG_ENDIAN).getInt());
    }
}
