/*
 * Holds a binary signature field whose length is fixed by SIZE. fromByteArray reads through
 * readBinary with SIZE, and validate accepts only arrays of exactly BYTES length.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * AuthorizationCheckParamSignatureVal
 * <p/>
 * Binary
 */

@SuppressWarnings("unused")
public class AuthorizationCheckParamSignatureVal extends BinaryValue {
    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AuthorizationCheckParamSignatureVal";
    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final int SIZE = 64;
    static public final int BYTES = Converters.bitsToBytes(SIZE);

    @NonNull
    static public AuthorizationCheckParamSignatureVal fromByteArray(@NonNull ByteArrayInputStream bis) {
        // Hands SIZE to readBinary and wraps the bytes it returns in a new instance.
        return new AuthorizationCheckParamSignatureVal(readBinary(bis, SIZE));
    }

    public AuthorizationCheckParamSignatureVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    @Override
    public boolean validate(@NonNull byte[] value) {
        // Passes only when the base check passes and the length is exactly BYTES, so a truncated
        // or padded signature fails.
        return super.validate(value) && (value.length == BYTES);
    }
}
