package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Firmware version product platform: UInt8 value.
 */
public class FirmwareVersionProductPlatformVal extends IntValue.UInt8 {

    /**
     * Descriptive item name.
     */
    public static final String BASE_NAME = "FirmwareVersionProductPlatformVal";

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
     * Firmware version product platform: UInt8 value.
     */
    public FirmwareVersionProductPlatformVal(long value) {
        // Guards the long-to-short narrowing before delegating to the short constructor.
        this((IntValue.validateCast(value, (short)value)).shortValue());
    }

    /**
     * Firmware version product platform: UInt8 value.
     */
    public FirmwareVersionProductPlatformVal(short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Read a firmware version product platform from the stream.
     */
    @NonNull
    public static FirmwareVersionProductPlatformVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Consumes exactly one unsigned big-endian byte; every byte value is in range since MIN
        // and MAX span UInt8.
        return new FirmwareVersionProductPlatformVal((
                IntValue.readByteArray(byteArray,
                                       IntValue.UInt8.SIZE,
                                       false,
                                       BIG_ENDIAN)
        ).getShort());
    }
}
