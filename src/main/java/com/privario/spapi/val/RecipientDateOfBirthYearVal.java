/*
 * Wraps a signed 16-bit year value that is stored and read as big-endian.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Specifies the year value of the Recipient/user Date Of Birth
 */
public class RecipientDateOfBirthYearVal extends IntValue.Int16 {

    public static final String BASE_NAME = "RecipientDateOfBirthYearVal";

    /**
     * The constructor passes this flag to the Int16 base to set the byte order.
     */
    public static final boolean BIG_ENDIAN = true;

    public static final int VERSION = 0;

    public static final short MIN = IntValue.Int16.MIN_VALUE;

    public static final short MAX = IntValue.Int16.MAX_VALUE;

    public RecipientDateOfBirthYearVal(short value) {
        super(value, BIG_ENDIAN);
    }
    
    public RecipientDateOfBirthYearVal(long value) {
        // The long is narrowed to a short, and both values go to IntValue.validateCast, whose
        // result is stored. For example, 70000 narrows to 4464.
        this(IntValue.validateCast(value, (short) value));
    }

    @NonNull
    public static RecipientDateOfBirthYearVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // signed, big-endian
        final short s = readByteArray(inputStream, IntValue.Int16.SIZE, true, true).getShort();
        return new RecipientDateOfBirthYearVal(s);
    }
}
