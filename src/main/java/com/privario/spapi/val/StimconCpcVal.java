/*
 * Holds an unsigned 16-bit value restricted to 4 through 6: both constructors lead into the int
 * one, fromByteArray decodes a 16-bit field from the stream, and validate narrows the base range.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SPAPI Int16Value StimconCpc
 */
@SuppressWarnings("ALL")
public class StimconCpcVal extends IntValue.UInt16
{
    public static final String BASE_NAME = "StimconCpcVal";
    public static final int VERSION = 0;

    public static final int MIN = 4;
    public static final int MAX = 6;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Construct a new StimconCpcVal
     * @param pValue value
     */
    public StimconCpcVal(final int pValue) {
        super(pValue, true);
    }

    /**
     * Construct a new StimconCpcVal
     * @param pValue value
     */
    public StimconCpcVal(final long pValue) {
        // The long is narrowed through IntValue.validateCast before it reaches the int
        // constructor.
        this(IntValue.validateCast(pValue, (int)pValue).intValue());
    }

    /**
     * Construct a new StimconCpcVal from ByteArrayInputStream
     */
    @NonNull
    public static StimconCpcVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        return new StimconCpcVal(IntValue.readByteArray(pIn, IntValue.UInt16.SIZE, false, true).getInt());
    }

    @Override
    public boolean validate(@NonNull
    final Integer pVal) {
        // For example 5 passes, while 3 or 7 fail the MIN/MAX bounds even though both fit in 16
        // bits.
        return super.validate(pVal) && pVal.intValue() >= MIN && pVal.intValue() <= MAX;
    }
}
