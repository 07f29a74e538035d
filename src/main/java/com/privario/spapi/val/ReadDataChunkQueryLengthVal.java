/*
 * Wraps an unsigned 8-bit length, held in a short and written big-endian, as the length field of
 * ReadDataChunkQueryVal. It is built from a number or decoded by fromByteArray from the stream the
 * query is read from.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

@SuppressWarnings({
        "SimplifiableIfStatement",
        "WeakerAccess",
        "EqualsWhichDoesntCheckParameterClass",
        "unused"
})
public class ReadDataChunkQueryLengthVal extends IntValue.UInt8 {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "ReadDataChunkQueryLengthVal";

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = IntValue.UInt8.MIN_VALUE;
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    public ReadDataChunkQueryLengthVal(short value) {
        super(value, BIG_ENDIAN);
    }

    // The cast keeps only the low 16 bits, for example 65537 becomes 1. validateCast gets the
    // original long to check against the cast.
    public ReadDataChunkQueryLengthVal(long value) {
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ReadDataChunkQueryLengthVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads after the offset when called from ReadDataChunkQueryVal.fromByteArray, taking the
        // inherited SIZE as unsigned big-endian and yielding a short.
        return new ReadDataChunkQueryLengthVal(IntValue.readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }

}
