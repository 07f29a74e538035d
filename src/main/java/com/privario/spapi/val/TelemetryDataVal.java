/*
 * Holds a byte array of limited length: fromByteArray builds the value from bytes read by
 * BinaryValue.readBinary, and validate requires the base check and the MAX_BYTES cap to both hold.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * SPAPI BinaryValue (struct) TelemetryData
 */
@SuppressWarnings("ALL")
public class TelemetryDataVal extends BinaryValue
{
    public static final String BASE_NAME = "TelemetryDataVal";
    public static final int VERSION = 0;

    public static final int MAX_SIZE = 8192;
    /**
     * validate measures the array length against this converted value rather than MAX_SIZE.
     */
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);

    /**
     * Construct a new TelemetryDataVal
     * @param pValue value
     */
    public TelemetryDataVal(@NonNull
    final byte[] pValue) {
        super(pValue, -1);
    }

    /**
     * Construct a new TelemetryDataVal from ByteArrayInputStream
     */
    @NonNull
    public static TelemetryDataVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        return new TelemetryDataVal(BinaryValue.readBinary(pIn, -1));
    }

    @Override
    public boolean validate(@NonNull
    final byte[] pValue) {
        // The length cap is tested only if the base check passes, since && short-circuits.
        return super.validate(pValue) && pValue.length <= MAX_BYTES;
    }
}
