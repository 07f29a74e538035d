package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Unsigned 32-bit value stored in a long, so the full range 0 to 4294967295 fits without going
 * negative. It is encoded big-endian, unlike the little-endian Sec* values in this package.
 */
public class RequestDataPayloadSizeVal extends IntValue.UInt32 {

    /**
     * Minimum valid value for a RequestDataPayloadSizeVal.
     */
    public static final long MIN = MIN_VALUE;
    /**
     * Maximum valid value for a RequestDataPayloadSizeVal.
     */
    public static final long MAX = MAX_VALUE;
    /**
     * Endianness of this element.
     */
    public static final boolean BIG_ENDIAN = true;
    /**
     * The Base Name of this element.
     */
    public static final String BASE_NAME = "RequestDataPayloadSizeVal";
    /**
     * The version of this element.
     */
    public static final int VERSION = 0;

    /**
     * Constructor.
     */
    public RequestDataPayloadSizeVal(long value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Reads a RequestDataPayloadSizeVal from a byte stream.
     *
     * @param inputStream The input stream.
     * @return The RequestDataPayloadSizeVal.
     */
    @NonNull
    public static RequestDataPayloadSizeVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Reads SIZE bits unsigned in big-endian order. For example, the bytes 00 00 01 00 give
        // 256.
        return new RequestDataPayloadSizeVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getLong());
    }
}
