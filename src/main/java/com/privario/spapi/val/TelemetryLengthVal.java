package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SPAPI Int16Value TelemetryLength
 */
@SuppressWarnings("ALL")
public class TelemetryLengthVal extends IntValue.UInt16
{
    public static final String BASE_NAME = "TelemetryLengthVal";
    public static final int VERSION = 0;

    /**
     * Covers the whole unsigned 16-bit range, so this type adds no range check of its own.
     */
    public static final int MIN = IntValue.UInt16.MIN_VALUE;
    public static final int MAX = IntValue.UInt16.MAX_VALUE;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Construct a new TelemetryLengthVal
     * @param pValue value
     */
    public TelemetryLengthVal(final int pValue) {
        super(pValue, true);
    }

    /**
     * Construct a new TelemetryLengthVal
     * @param pValue value
     */
    public TelemetryLengthVal(final long pValue) {
        // validateCast compares the long with its int cast, so a long that does not fit in an int
        // is caught here rather than silently truncated.
        this(IntValue.validateCast(pValue, (int)pValue).intValue());
    }

    /**
     * Construct a new TelemetryLengthVal from ByteArrayInputStream
     */
    @NonNull
    public static TelemetryLengthVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        // Reads two bytes as unsigned big-endian, matching BIG_ENDIAN.
        return new TelemetryLengthVal(IntValue.readByteArray(pIn, IntValue.UInt16.SIZE, false, true).getInt());
    }
}
