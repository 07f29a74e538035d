package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * ID portion of the implant resistor ID reading, part of {@link ImplantResistorId1Val}.
 */
public class ImplantResistorId1IdVal extends IntValue.UInt32 {

    /**
     * Accepted range is at most six decimal digits, 0 to 999999, though the wire field is a full
     * 32-bit value.
     */
    public static final long MIN = 0;
    public static final long MAX = 999999;

    public static final String BASE_NAME = "ImplantResistorId1IdVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    public ImplantResistorId1IdVal(long val) {
        super(val, true);
    }

    /**
     * Parse instance of this type from a byte array.
     *
     * @param stream Byte array to parse the instance from
     * @return Instance of this type parsed from the byte array
     */
    @NonNull
    public static ImplantResistorId1IdVal fromByteArray(@NonNull ByteArrayInputStream stream) {

        // Reads four bytes big-endian as unsigned; range checking is left to validate, not done
        // while parsing.
        return new ImplantResistorId1IdVal(IntValue.readByteArray(stream, IntValue.UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

    @Override
    public boolean validate(@NonNull Long val) {
        // The base UInt32 check must pass first; the six-digit bound then narrows it further.
        return super.validate(val)
                && val >= MIN
                && val <= MAX;
    }

}
