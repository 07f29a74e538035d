/*
 * Holds a binary challenge field whose length is fixed by SIZE. fromByteArray passes SIZE to
 * readBinary, and the constructor passes the same SIZE to BinaryValue.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * AuthorizationCheckParamChallengeDataVal
 * <p/>
 * Binary
 */

@SuppressWarnings("unused")
public class AuthorizationCheckParamChallengeDataVal extends BinaryValue {
    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AuthorizationCheckParamChallengeDataVal";
    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final int SIZE = 64;
    static public final int BYTES = Converters.bitsToBytes(SIZE);

    @NonNull
    static public AuthorizationCheckParamChallengeDataVal fromByteArray(@NonNull ByteArrayInputStream bis) {
        // SIZE is passed to readBinary, the same constant the constructor hands to BinaryValue.
        return new AuthorizationCheckParamChallengeDataVal(readBinary(bis, SIZE));
    }

    public AuthorizationCheckParamChallengeDataVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    @Override
    public boolean validate(@NonNull byte[] value) {
        // An array passes only if the base check passes and its length equals BYTES exactly, so
        // both shorter and longer arrays fail.
        return super.validate(value) && (value.length == BYTES);
    }
}
