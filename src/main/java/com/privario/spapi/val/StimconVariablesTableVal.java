/*
 * Holds a byte array whose length is capped: fromByteArray reads the bytes with
 * BinaryValue.readBinary and builds the value from them, and validate requires both the base check
 * and the MAX_BYTES limit to pass.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * SPAPI BinaryValue (struct) StimconVariablesTable
 */
@SuppressWarnings("ALL")
public class StimconVariablesTableVal extends BinaryValue
{
    public static final String BASE_NAME = "StimconVariablesTableVal";
    public static final int VERSION = 0;

    public static final int MAX_SIZE = 2112;
    /**
     * validate tests the array length against this converted figure rather than MAX_SIZE.
     */
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);

    /**
     * Construct a new StimconVariablesTableVal
     * @param pValue value
     */
    public StimconVariablesTableVal(@NonNull
    final byte[] pValue) {
        // This uses the same -1 second argument as the readBinary call in fromByteArray.
        super(pValue, -1);
    }

    /**
     * Construct a new StimconVariablesTableVal from ByteArrayInputStream
     */
    @NonNull
    public static StimconVariablesTableVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        return new StimconVariablesTableVal(BinaryValue.readBinary(pIn, -1));
    }

    @Override
    public boolean validate(@NonNull
    final byte[] pValue) {
        return super.validate(pValue) && pValue.length <= MAX_BYTES;
    }
}
