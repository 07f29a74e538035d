/*
 * Carries a variable-length byte array returned for a chunk read, capped by MAX_BYTES. The
 * constructor and fromByteArray both hand -1 to BinaryValue, and validate adds the length cap on
 * top of the base class checks.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

@SuppressWarnings({
        "SimplifiableIfStatement",
        "WeakerAccess",
        "EqualsWhichDoesntCheckParameterClass",
        "unused"
})
public class ReadDataChunkResultVal extends BinaryValue {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "ReadDataChunkResultVal";

    // The limit is given in bits. MAX_BYTES turns it into a byte count through
    // Converters.bitsToBytes.
    public static final int MAX_SIZE = 8192;
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);

    public ReadDataChunkResultVal(@NonNull byte[] value) {
        super(value, -1);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ReadDataChunkResultVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        return new ReadDataChunkResultVal(BinaryValue.readBinary(inputStream, -1));
    }

    // Passes only when the superclass accepts the array and its length is at most MAX_BYTES. An
    // array exactly MAX_BYTES long passes, and one byte more fails.
    @Override
    public boolean validate(@NonNull byte[] value) {
        return super.validate(value) && value.length <= MAX_BYTES;
    }

}
