package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Firmware version hardware platform: 8bit unsigned integer value.
 */
public class FirmwareVersionHardwarePlatformVal extends IntValue.UInt8 {

    /**
     * Descriptive item name.
     */
    public static final String BASE_NAME = "FirmwareVersionHardwarePlatformVal";

    /**
     * Endianness.
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Defined minimum value for type.
     */
    public static final short MIN = 65;

    /**
     * Defined maximum value for type.
     */
    public static final short MAX = 90;

    /**
     * Schema version.
     */
    public static final int VERSION = 0;

    /**
     * Firmware version hardware platform: 8bit unsigned integer value.
     */
    public FirmwareVersionHardwarePlatformVal(long value) {
        // Validates that the long survives narrowing to short before delegating; range checking
        // against MIN and MAX is left to validate.
        this((IntValue.validateCast(value, (short)value)).shortValue());
    }

    /**
     * Firmware version hardware platform: 8bit unsigned integer value.
     */
    public FirmwareVersionHardwarePlatformVal(short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Read a firmware version hardware platform from the stream.
     */
    @NonNull
    public static FirmwareVersionHardwarePlatformVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads one unsigned, big-endian byte from the stream.
        return new FirmwareVersionHardwarePlatformVal((
                IntValue.readByteArray(byteArray,
                                       IntValue.UInt8.SIZE,
                                       false,
                                       BIG_ENDIAN)
        ).getShort());
    }

    /*
     * (non-Javdoc)
     * @see com.privario.spapi.val.IntValue.UInt8#validate
     */
    @Override
    public boolean validate(@NonNull Short value) {
        // Narrows the generic UInt8 range to MIN through MAX, 65 to 90 inclusive, so 64 and 91 are
        // rejected while 65 and 90 pass.
        return (super.validate(value)) && ((value >= MIN) && (value <= MAX));
    }

}
