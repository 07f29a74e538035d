/*
 * Holds a signed 8-bit month field in a byte, with big-endian order. Instances are created from a
 * byte, from a long through validateCast, or decoded from a stream with fromByteArray.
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
public class RecipientDateOfBirthMonthVal extends IntValue.Int8 {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "RecipientDateOfBirthMonthVal";

    public static final boolean BIG_ENDIAN = true;

    public static final byte MIN = IntValue.Int8.MIN_VALUE;
    public static final byte MAX = IntValue.Int8.MAX_VALUE;

    public RecipientDateOfBirthMonthVal(byte value) {
        super(value, BIG_ENDIAN);
    }

    // Casting to byte wraps out-of-range input, for example 256 becomes 0 and 129 becomes -127.
    // validateCast sees both the original and the cast value.
    public RecipientDateOfBirthMonthVal(long value) {
        this(IntValue.validateCast(value, (byte) value).byteValue());
    }

    @SuppressWarnings("unused")
    @NonNull
    public static RecipientDateOfBirthMonthVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads the inherited SIZE with the same true flag as the day field and returns the value
        // as a byte.
        return new RecipientDateOfBirthMonthVal(IntValue.readByteArray(inputStream, SIZE, true, BIG_ENDIAN).get());
    }

}
