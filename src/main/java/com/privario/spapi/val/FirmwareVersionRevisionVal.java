package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Firmware version revision: UInt8 value.
 */
public class FirmwareVersionRevisionVal extends IntValue.UInt8 {

    /**
     * Descriptive item name.
     */
    public static final String BASE_NAME = "FirmwareVersionRevisionVal";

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
     * Firmware version revision: UInt8 value.
     */
    public FirmwareVersionRevisionVal(long value) {
        // Narrowing from long is validated first so an oversized value is not silently truncated.
        this((IntValue.validateCast(value, (short)value)).shortValue());
    }

    /**
     * Firmware version revision: UInt8 value.
     */
    public FirmwareVersionRevisionVal(short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Read a firmware version revision from the stream.
     */
    @NonNull
    public static FirmwareVersionRevisionVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads a single unsigned big-endian byte, accepting the whole UInt8 range.
        return new FirmwareVersionRevisionVal((
                IntValue.readByteArray(byteArray,
                                       IntValue.UInt8.SIZE,
                                       false,
                                       BIG_ENDIAN)
        ).getShort());
    }
}
