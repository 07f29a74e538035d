package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Value representation for the `Sec Timestamp` data element in the SPAPI language.
 */
@SuppressWarnings("unused")
public class SecTimestampVal extends IntValue.UInt32 {

    /**
     * Minimum valid value for a SecTimestampVal.
     */
    public static final long MIN = MIN_VALUE;
    /**
     * Maximum valid value for a SecTimestampVal.
     */
    public static final long MAX = MAX_VALUE;
    /**
     * Endianness of this element.
     */
    @SuppressWarnings("WeakerAccess")
    public static final boolean BIG_ENDIAN = false;
    /**
     * The Base Name of this element.
     */
    public static final String BASE_NAME = "SecTimestampVal";
    /**
     * The version of this element.
     */
    public static final int VERSION = 0;

    /**
     * Constructor.
     */
    public SecTimestampVal(long value) {
        // Little-endian, so the bytes 00 01 00 00 read as 256.
        super(value, BIG_ENDIAN);
    }

    /**
     * Reads a SecTimestampVal from a byte stream.
     *
     * @param inputStream The input stream.
     * @return The SecTimestampVal.
     */
    @NonNull
    public static SecTimestampVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // The false argument reads the value as unsigned, so a top byte of 0xFF still gives a
        // positive long.
        return new SecTimestampVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getLong());
    }
}
