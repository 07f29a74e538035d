/*
 * Holds a binary clear-text field whose length is fixed by SIZE. The same SIZE governs reading
 * through readBinary, construction through BinaryValue and the length test in validate.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * AuthorizationCheckParamClearTextDataVal
 * <p/>
 * Binary
 */

@SuppressWarnings("unused")
public class AuthorizationCheckParamClearTextDataVal extends BinaryValue {
    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AuthorizationCheckParamClearTextDataVal";
    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final int SIZE = 96;
    static public final int BYTES = Converters.bitsToBytes(SIZE);

    @NonNull
    static public AuthorizationCheckParamClearTextDataVal fromByteArray(@NonNull ByteArrayInputStream bis) {
        // Reads the field with readBinary using this class's SIZE and wraps the bytes in a new
        // instance.
        return new AuthorizationCheckParamClearTextDataVal(readBinary(bis, SIZE));
    }

    public AuthorizationCheckParamClearTextDataVal(@NonNull byte[] value) {
        super(value, SIZE);
    }

    @Override
    public boolean validate(@NonNull byte[] value) {
        // Requires the base check to pass and the array length to equal BYTES exactly; any other
        // length fails.
        return super.validate(value) && (value.length == BYTES);
    }
}
