package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * Representation of the Signature field of the {@link PhysicalPresenceTestParamVal}.
 */
public class PhysicalPresenceTestParamSignatureVal extends BinaryValue {
    /**
     * @hide
     */
    public static final int VERSION = 0;

    /**
     * @hide
     */
    public static final String BASE_NAME = "PhysicalPresenceTestParamSignatureVal";

    /**
     * The signature is 64 bits, so BYTES is 8.
     */
    public static final int SIZE = 64;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Constructs a {@code PhysicalPresenceTestParamSignatureVal} from the given {@code primitiveValue}.
     *
     * @param primitiveValue the value of the signature as a byte array
     */
    public PhysicalPresenceTestParamSignatureVal(@NonNull byte[] primitiveValue) {
        super(primitiveValue, SIZE);
    }

    /**
     * @hide
     */
    @SuppressWarnings("checkstyle:HiddenField")
    @Override
    public boolean validate(@NonNull byte[] primitiveValue) {
        // Accepts only arrays of exactly BYTES (8) length, on top of the base validation.
        return super.validate(primitiveValue) && primitiveValue.length == BYTES;
    }

    /**
     * @hide
     */
    @NonNull
    public static PhysicalPresenceTestParamSignatureVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // Reads 8 bytes from the current stream position.
        return new PhysicalPresenceTestParamSignatureVal(readBinary(is, SIZE));
    }
}
