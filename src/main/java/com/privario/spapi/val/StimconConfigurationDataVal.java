/*
 * Holds a byte array with an upper length bound: fromByteArray reads raw bytes through
 * BinaryValue.readBinary and passes them to the constructor, and validate adds the length cap to
 * the base class check.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * SPAPI BinaryValue (struct) StimconConfigurationData
 */
@SuppressWarnings("ALL")
public class StimconConfigurationDataVal extends BinaryValue
{
    public static final String BASE_NAME = "StimconConfigurationDataVal";
    public static final int VERSION = 0;

    public static final int MAX_SIZE = 48;
    /**
     * validate compares the array length against this converted value, not against MAX_SIZE
     * itself.
     */
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);

    /**
     * Construct a new StimconConfigurationDataVal
     * @param pValue value
     */
    public StimconConfigurationDataVal(@NonNull
    final byte[] pValue) {
        super(pValue, -1);
    }

    /**
     * Construct a new StimconConfigurationDataVal from ByteArrayInputStream
     */
    @NonNull
    public static StimconConfigurationDataVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        return new StimconConfigurationDataVal(BinaryValue.readBinary(pIn, -1));
    }

    @Override
    public boolean validate(@NonNull
    final byte[] pValue) {
        // The base check runs first, and because && short-circuits, the length cap is tested only
        // on arrays the base accepts.
        return super.validate(pValue) && pValue.length <= MAX_BYTES;
    }
}
