/*
 * Holds a 64-bit binary signature that is read from a stream with readBinary and accepted only
 * when its byte length equals BYTES.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

public class SecurityUseTokenReturnSignatureVal extends BinaryValue {

    public static final String BASE_NAME = "SecurityUseTokenReturnSignatureVal";

    public static final int VERSION = 0;

    public static final int SIZE = 64;

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public SecurityUseTokenReturnSignatureVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    public static @NonNull SecurityUseTokenReturnSignatureVal fromByteArray(@NonNull ByteArrayInputStream input) {
        return new SecurityUseTokenReturnSignatureVal(readBinary(input, SIZE));
    }

    @Override
    public boolean validate(@NonNull byte[] value) {
        // The superclass check and the exact length must both pass, so an array of any other
        // length is rejected.
        return super.validate(value) && value.length == BYTES;
    }
}
