package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * ID portion of the implant resistor ID reading, part of {@link ImplantResistorId2Val}.
 */
public class ImplantResistorId2IdVal extends IntValue.UInt32 {

    public static final long MIN = 0;
    /**
     * Allows up to seven digits, 0 to 9999999, matching SEVEN_DIGIT_ID in the version 2 type.
     */
    public static final long MAX = 9999999;

    public static final String BASE_NAME = "ImplantResistorId2IdVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    public ImplantResistorId2IdVal(long val) {
        super(val, true);
    }

    /**
     * Parse instance of this type from a byte array.
     *
     * @param stream Byte array to parse the instance from
     * @return Instance of this type parsed from the byte array
     */
    @NonNull
    public static ImplantResistorId2IdVal fromByteArray(@NonNull ByteArrayInputStream stream) {

        // Four bytes, big-endian, unsigned; range checking is left to validate.
        return new ImplantResistorId2IdVal(IntValue.readByteArray(stream, IntValue.UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

    @Override
    public boolean validate(@NonNull Long val) {
        // Runs the base UInt32 check first, then applies the seven-digit bound.
        return super.validate(val)
                && val >= MIN
                && val <= MAX;
    }

}
