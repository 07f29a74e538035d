/*
 * Holds a fixed 64-bit binary value that is read from a stream with readBinary and accepted only
 * when its length equals BYTES.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

public class SecurityUseTokenReturnSecondHalfIvVal extends BinaryValue {

    public static final String BASE_NAME = "SecurityUseTokenReturnSecondHalfIvVal";

    public static final int VERSION = 0;

    public static final int SIZE = 64;

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public SecurityUseTokenReturnSecondHalfIvVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    public static @NonNull SecurityUseTokenReturnSecondHalfIvVal fromByteArray(@NonNull ByteArrayInputStream input) {
        return new SecurityUseTokenReturnSecondHalfIvVal(readBinary(input, SIZE));
    }

    @Override
    public boolean validate(@NonNull byte[] value) {
        // The superclass check and the exact length must both pass, so an array of any other
        // length is rejected.
        return super.validate(value) && value.length == BYTES;
    }
}
