/*
 * Holds a 128-bit AES key as a fixed-length byte array read from a stream with readBinary.
 * validate accepts data only when the superclass check passes and the length equals BYTES.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

public class AesKeyVal extends BinaryValue {

    /**
     * BASE_NAME = {@value}
     */
    public static final String BASE_NAME = "AesKeyVal";

    /**
     * VERSION = {@value}
     */
    public static final int VERSION = 0;

    public static final int SIZE = 128;

    /**
     * bitsToBytes turns the 128-bit SIZE into the byte length that validate requires.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public AesKeyVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    @NonNull
    public static AesKeyVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        return new AesKeyVal(readBinary(inputStream, SIZE));
    }

    @Override
    public boolean validate(@NonNull byte[] data) {
        return super.validate(data) && (data.length == BYTES);
    }
}
