package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * The ElectrodeFlaggingStateElectrodeNumberVal generated int representation.
 */
public class ElectrodeFlaggingStateElectrodeNumberVal extends IntValue.UInt8 {

    /**
     * ElectrodeFlaggingStateElectrodeNumberVal base name.
     */
    public static final String BASE_NAME = "ElectrodeFlaggingStateElectrodeNumberVal";

    /**
     * ElectrodeFlaggingStateElectrodeNumberVal version.
     */
    public static final int VERSION = 0;

    /**
     * The minimum value supported by this class.
     */
    public static final short MIN = UInt8.MIN_VALUE;

    /**
     * The maximum value supported by this class.
     */
    public static final short MAX = UInt8.MAX_VALUE;

    /**
     * <code>true</code> if the data covered by this class is using Big Endian
     */
    @SuppressWarnings("WeakerAccess")
    public static final boolean BIG_ENDIAN = true;

    /**
     * This is the constructor that creates an ElectrodeFlaggingStateElectrodeNumberVal with value from long.
     */
    @SuppressWarnings("WeakerAccess")
    public ElectrodeFlaggingStateElectrodeNumberVal(final long initialValue) {
        // The long is narrowed to short and the original value is handed to validateCast alongside
        // it, so range checking happens there before the short constructor runs.
        this(validateCast(initialValue, Short.valueOf((short) initialValue)).shortValue());
    }

    /**
     * This is the constructor that creates an ElectrodeFlaggingStateElectrodeNumberVal with value from short.
     */
    @SuppressWarnings("WeakerAccess")
    public ElectrodeFlaggingStateElectrodeNumberVal(final short initialValue) {
        // The value is held as a short because an unsigned 8-bit range of 0 to 255 does not fit a
        // signed byte.
        super(initialValue, BIG_ENDIAN);
    }

    /**
     * Method to read a byte array as a <code>ElectrodeFlaggingStateElectrodeNumberVal</code>.
     *
     * @param bytes The byte array to read
     * @return The resulting <code>ElectrodeFlaggingStateElectrodeNumberVal</code> object
     */
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static ElectrodeFlaggingStateElectrodeNumberVal fromByteArray(@NonNull ByteArrayInputStream bytes) {
        // Reads one unsigned 8-bit value in big-endian order; a single byte has the same value in
        // either byte order.
        return new ElectrodeFlaggingStateElectrodeNumberVal(readByteArray(bytes, SIZE, false, BIG_ENDIAN).getShort());
    }
}
