/*
 * Wraps a signed 8-bit day field, held in a byte and fixed to big-endian order. A value is built
 * from a byte, from a checked long, or read from a stream by fromByteArray.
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
public class RecipientDateOfBirthDayVal extends IntValue.Int8 {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "RecipientDateOfBirthDayVal";

    public static final boolean BIG_ENDIAN = true;

    public static final byte MIN = IntValue.Int8.MIN_VALUE;
    public static final byte MAX = IntValue.Int8.MAX_VALUE;

    public RecipientDateOfBirthDayVal(byte value) {
        super(value, BIG_ENDIAN);
    }

    // A byte cast keeps the low 8 bits, so 300 becomes 44 and 200 becomes -56. validateCast gets
    // the original long beside the cast byte.
    public RecipientDateOfBirthDayVal(long value) {
        this(IntValue.validateCast(value, (byte) value).byteValue());
    }

    @SuppressWarnings("unused")
    @NonNull
    public static RecipientDateOfBirthDayVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Passes true where the unsigned wrappers pass false, then takes a single byte from the
        // result.
        return new RecipientDateOfBirthDayVal(IntValue.readByteArray(inputStream, SIZE, true, BIG_ENDIAN).get());
    }

}
