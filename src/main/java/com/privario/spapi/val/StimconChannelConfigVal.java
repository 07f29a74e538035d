package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * Variable-length binary blob, capped at MAX_BYTES.
 */
public class StimconChannelConfigVal extends BinaryValue {
    public static final int VERSION = 0;
    public static final String BASE_NAME = "StimconChannelConfigVal";

    /**
     * Limit in bits: 2064 bits is 258 bytes.
     */
    public static final int MAX_SIZE = 2064;
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);

    public StimconChannelConfigVal(@NonNull byte[] array) {
        // The -1 passed here means no fixed length; the cap is enforced in validate.
        super(array, -1);
    }

    /**
     * Create a StimconChannelConfigVal from a byte array.
     *
     * @param byteArray A byte array containing the object as array.
     * @return A new StimconChannelConfigVal object.
     */
    @NonNull
    public static StimconChannelConfigVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads the remaining binary with no fixed length.
        return new StimconChannelConfigVal(BinaryValue.readBinary(byteArray, -1));
    }

    @Override
    public boolean validate(@NonNull byte[] array) {
        // Arrays longer than 258 bytes are rejected even if the base check passes.
        return super.validate(array) && array.length <= MAX_BYTES;
    }
}
