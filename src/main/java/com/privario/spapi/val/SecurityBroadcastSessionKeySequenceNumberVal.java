package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Value representation for the `Security Broadcast Session Key Sequence Number` data element in the SPAPI language.
 */
@SuppressWarnings("unused")
public class SecurityBroadcastSessionKeySequenceNumberVal extends IntValue.UInt32 {

    /**
     * Minimum valid value for a SecurityBroadcastSessionKeySequenceNumberVal.
     */
    public static final long MIN = MIN_VALUE;
    /**
     * Maximum valid value for a SecurityBroadcastSessionKeySequenceNumberVal.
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
    public static final String BASE_NAME = "SecurityBroadcastSessionKeySequenceNumberVal";
    /**
     * The version of this element.
     */
    public static final int VERSION = 0;

    /**
     * Constructor.
     */
    public SecurityBroadcastSessionKeySequenceNumberVal(long value) {
        // Little-endian unsigned 32-bit value. The range is set by MIN and MAX from the UInt32
        // base.
        super(value, BIG_ENDIAN);
    }

    /**
     * Reads a SecurityBroadcastSessionKeySequenceNumberVal from a byte stream.
     *
     * @param inputStream The input stream.
     * @return The SecurityBroadcastSessionKeySequenceNumberVal.
     */
    @NonNull
    public static SecurityBroadcastSessionKeySequenceNumberVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Consumes SIZE bits from the stream. Inside a struct, this read must come after whatever
        // precedes it in the layout.
        return new SecurityBroadcastSessionKeySequenceNumberVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getLong());
    }
}
