/*
 * Holds a byte array of bounded length: fromByteArray passes bytes from BinaryValue.readBinary to
 * the constructor, and validate combines the base check with a MAX_BYTES limit.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * SPAPI BinaryValue (struct) StimconProgram
 */
@SuppressWarnings("ALL")
public class StimconProgramVal extends BinaryValue
{
    public static final String BASE_NAME = "StimconProgramVal";
    public static final int VERSION = 0;

    public static final int MAX_SIZE = 61440;
    /**
     * This converted value, not MAX_SIZE, is what validate compares the array length against.
     */
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);

    /**
     * Construct a new StimconProgramVal
     * @param pValue value
     */
    public StimconProgramVal(@NonNull
    final byte[] pValue) {
        super(pValue, -1);
    }

    /**
     * Construct a new StimconProgramVal from ByteArrayInputStream
     */
    @NonNull
    public static StimconProgramVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        return new StimconProgramVal(BinaryValue.readBinary(pIn, -1));
    }

    @Override
    public boolean validate(@NonNull
    final byte[] pValue) {
        // The length is checked only after the base validation succeeds, because &&
        // short-circuits.
        return super.validate(pValue) && pValue.length <= MAX_BYTES;
    }
}
