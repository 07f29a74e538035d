package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Firmware version minor revision: UInt8 value.
 */
public class FirmwareVersionMinorRevisionVal extends IntValue.UInt8 {

    /**
     * Descriptive item name.
     */
    public static final String BASE_NAME = "FirmwareVersionMinorRevisionVal";

    /**
     * Endianness.
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Defined minimum value for type.
     */
    public static final short MIN = IntValue.UInt8.MIN_VALUE;

    /**
     * Defined maximum value for type.
     */
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    /**
     * Schema version.
     */
    public static final int VERSION = 0;

    /**
     * Firmware version minor revision: UInt8 value.
     */
    public FirmwareVersionMinorRevisionVal(long value) {
        // The long is checked against the short narrowing before delegating, so overflowing input
        // is caught instead of wrapping.
        this((IntValue.validateCast(value, (short)value)).shortValue());
    }

    /**
     * Firmware version minor revision: UInt8 value.
     */
    public FirmwareVersionMinorRevisionVal(short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Read a firmware version minor revision from the stream.
     */
    @NonNull
    public static FirmwareVersionMinorRevisionVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads one unsigned big-endian byte; no narrower range applies because MIN and MAX are
        // the UInt8 limits.
        return new FirmwareVersionMinorRevisionVal((
                IntValue.readByteArray(byteArray,
                                       IntValue.UInt8.SIZE,
                                       false,
                                       BIG_ENDIAN)
        ).getShort());
    }
}
