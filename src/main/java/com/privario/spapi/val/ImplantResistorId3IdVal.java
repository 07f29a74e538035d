package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * ID portion of the implant resistor ID reading.
 */
public class ImplantResistorId3IdVal extends IntValue.UInt32 {

    public static final long MIN = 0;
    /**
     * Seven-digit bound, 0 to 9999999.
     */
    public static final long MAX = 9999999;

    public static final String BASE_NAME = "ImplantResistorId3IdVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    public ImplantResistorId3IdVal(long val) {
        super(val, true);
    }

    /**
     * Parse instance of this type from a byte array.
     *
     * @param stream Byte array to parse the instance from
     * @return Instance of this type parsed from the byte array
     */
    @NonNull
    public static ImplantResistorId3IdVal fromByteArray(@NonNull ByteArrayInputStream stream) {

        // Four bytes, big-endian, unsigned; out-of-range values are caught only by validate.
        return new ImplantResistorId3IdVal(IntValue.readByteArray(stream, IntValue.UInt32.SIZE, false, BIG_ENDIAN).getLong());
    }

    @Override
    public boolean validate(@NonNull Long val) {
        // Base UInt32 check, then the seven-digit bound.
        return super.validate(val)
                && val >= MIN
                && val <= MAX;
    }

}
