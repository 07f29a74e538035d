package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Firmware version major revision: 8bit unsigned integer value.
 */
public class FirmwareVersionMajorRevisionVal extends IntValue.UInt8 {

    /**
     * Descriptive item name.
     */
    public static final String BASE_NAME = "FirmwareVersionMajorRevisionVal";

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
     * Firmware version major revision: 8bit unsigned integer value.
     */
    public FirmwareVersionMajorRevisionVal(long value) {
        // Checks that the long fits a short before narrowing; values outside the byte range are
        // left to the UInt8 checks.
        this((IntValue.validateCast(value, (short)value)).shortValue());
    }

    /**
     * Firmware version major revision: 8bit unsigned integer value.
     */
    public FirmwareVersionMajorRevisionVal(short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Read a firmware version major revision from the stream.
     */
    @NonNull
    public static FirmwareVersionMajorRevisionVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads one unsigned big-endian byte; MIN and MAX equal the full UInt8 range, so any byte
        // is accepted.
        return new FirmwareVersionMajorRevisionVal((
                IntValue.readByteArray(byteArray,
                                       IntValue.UInt8.SIZE,
                                       false,
                                       BIG_ENDIAN)
        ).getShort());
    }
}
