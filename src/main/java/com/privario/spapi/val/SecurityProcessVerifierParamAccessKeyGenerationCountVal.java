package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Unsigned 32-bit value in little-endian order. The stored long covers 0 to 4294967295.
 */
public class SecurityProcessVerifierParamAccessKeyGenerationCountVal extends IntValue.UInt32 {

    /**
     * Minimum valid value for a SecurityProcessVerifierParamAccessKeyGenerationCountVal.
     */
    public static final long MIN = MIN_VALUE;
    /**
     * Maximum valid value for a SecurityProcessVerifierParamAccessKeyGenerationCountVal.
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
    public static final String BASE_NAME = "SecurityProcessVerifierParamAccessKeyGenerationCountVal";
    /**
     * The version of this element.
     */
    public static final int VERSION = 0;

    /**
     * Constructor.
     */
    public SecurityProcessVerifierParamAccessKeyGenerationCountVal(long value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Reads a SecurityProcessVerifierParamAccessKeyGenerationCountVal from a byte stream.
     *
     * @param inputStream The input stream.
     * @return The SecurityProcessVerifierParamAccessKeyGenerationCountVal.
     */
    @NonNull
    public static SecurityProcessVerifierParamAccessKeyGenerationCountVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Consumes exactly SIZE bits as unsigned little-endian. For example, the bytes 01 00 00 00
        // give 1.
        return new SecurityProcessVerifierParamAccessKeyGenerationCountVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getLong());
    }
}
