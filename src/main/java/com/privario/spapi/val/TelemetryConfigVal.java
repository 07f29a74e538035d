/*
 * Holds a byte array with a length ceiling: fromByteArray hands the output of
 * BinaryValue.readBinary to the constructor, and validate adds the MAX_BYTES limit on top of the
 * base class check.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * SPAPI BinaryValue (struct) TelemetryConfig
 */
@SuppressWarnings("ALL")
public class TelemetryConfigVal extends BinaryValue
{
    public static final String BASE_NAME = "TelemetryConfigVal";
    public static final int VERSION = 0;

    public static final int MAX_SIZE = 5520;
    /**
     * The array length in validate is compared against this converted value, not against MAX_SIZE.
     */
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);

    /**
     * Construct a new TelemetryConfigVal
     * @param pValue value
     */
    public TelemetryConfigVal(@NonNull
    final byte[] pValue) {
        super(pValue, -1);
    }

    /**
     * Construct a new TelemetryConfigVal from ByteArrayInputStream
     */
    @NonNull
    public static TelemetryConfigVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        return new TelemetryConfigVal(BinaryValue.readBinary(pIn, -1));
    }

    @Override
    public boolean validate(@NonNull
    final byte[] pValue) {
        // Because && short-circuits, the length limit is evaluated only when the base validation
        // returns true.
        return super.validate(pValue) && pValue.length <= MAX_BYTES;
    }
}
