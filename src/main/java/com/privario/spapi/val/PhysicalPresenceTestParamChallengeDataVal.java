/*
 * A fixed-length binary value of SIZE bits, read from a stream with readBinary and checked for its
 * byte length.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * Binary challenge data of 64 bits.
 */
public class PhysicalPresenceTestParamChallengeDataVal extends BinaryValue {
    public static final int SIZE = 64;

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public PhysicalPresenceTestParamChallengeDataVal(@NonNull byte[] data) {
        super(data, SIZE);
    }

    @Override
    public boolean validate(@NonNull final byte[] data) {
        // On top of the base checks, the data must be exactly BYTES long, so both shorter and
        // longer arrays are rejected.
        return super.validate(data) && data.length == BYTES;
    }

    @NonNull public static PhysicalPresenceTestParamChallengeDataVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Reads SIZE bits of raw binary from the stream, and the constructor passes that same SIZE
        // to BinaryValue.
        return new PhysicalPresenceTestParamChallengeDataVal(readBinary(stream, SIZE));
    }

    public static final String BASE_NAME = "PhysicalPresenceTestParamChallengeDataVal";
    public static final int VERSION = 0;
}
