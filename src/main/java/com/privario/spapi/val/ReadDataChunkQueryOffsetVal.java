/*
 * Holds the unsigned 32-bit offset field of ReadDataChunkQueryVal in a long, in big-endian order.
 * Unlike the 8-bit wrappers it has only a long constructor, so no narrowing cast happens before
 * the superclass gets the value.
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
public class ReadDataChunkQueryOffsetVal extends IntValue.UInt32 {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "ReadDataChunkQueryOffsetVal";

    public static final boolean BIG_ENDIAN = true;

    public static final long MIN = IntValue.UInt32.MIN_VALUE;
    public static final long MAX = IntValue.UInt32.MAX_VALUE;

    public ReadDataChunkQueryOffsetVal(long value) {
        super(value, BIG_ENDIAN);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ReadDataChunkQueryOffsetVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Decodes the inherited SIZE from the stream as unsigned big-endian and reads the result
        // as a long, which has room for the whole unsigned 32-bit range.
        return new ReadDataChunkQueryOffsetVal(IntValue.readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getLong());
    }

}
