/*
 * Holds a 96-bit binary field that is read from a stream by its bit width and accepted only when
 * its byte length equals BYTES.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

public class RecipientIdentityCheckResultClearTextDataVal extends BinaryValue {

    public static final String BASE_NAME = "RecipientIdentityCheckResultClearTextDataVal";

    public static final int VERSION = 0;

    public static final int SIZE = 96;

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public RecipientIdentityCheckResultClearTextDataVal(@NonNull byte[] bytes) {
        super(bytes, SIZE);
    }

    @Override
    public boolean validate(@NonNull byte[] bytes) {
        // The length must match exactly, on top of the base check, so both shorter and longer
        // arrays fail.
        return super.validate(bytes) && bytes.length == BYTES;
    }

    @NonNull
    public static RecipientIdentityCheckResultClearTextDataVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // readBinary takes the width in bits (SIZE), not the byte count.
        return new RecipientIdentityCheckResultClearTextDataVal(readBinary(inputStream, SIZE));
    }
}
