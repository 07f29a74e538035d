package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Telemetry Request SampleCount value.
 */
public class TelemetryRequestSampleCountVal extends IntValue.UInt16 {
    /**
     * Minimum TelemetryRequestSampleCountVal
     */
    public static final int MIN = IntValue.UInt16.MIN_VALUE;
    /**
     * Maximum TelemetryRequestSampleCountVal
     */
    public static final int MAX = IntValue.UInt16.MAX_VALUE;
    /**
     * BASE_NAME of this value
     */
    public static final String BASE_NAME = "TelemetryRequestSampleCountVal";
    /**
     * VERSION of this value
     */
    public static final int VERSION = 0;
    /**
     * BIG_ENDIAN of this value
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Create a new TelemetryRequestSampleCountVal from a given {@link Number}.
     *
     * @throws ValueOutOfRangeException value does not fit into TelemetryRequestSampleCountVal
     */
    public TelemetryRequestSampleCountVal(final long value) {
        // Narrowing is checked: a long such as 4294967296 does not fit an int and throws rather
        // than becoming 0.
        this(IntValue.validateCast(value, (int) value).intValue());
    }

    /**
     * Create a new TelemetryRequestSampleCountVal 'glue'd to an int value.
     */
    public TelemetryRequestSampleCountVal(final int value) {
        super(value, true);
    }

    /**
     * Deserialize from a {@link ByteArrayInputStream}
     */
    @NonNull
    public static TelemetryRequestSampleCountVal fromByteArray(@NonNull final ByteArrayInputStream strm) {
        // Unsigned read of SIZE bits in big-endian order; bytes 0x01 0x00 give a count of 256.
        return new TelemetryRequestSampleCountVal(IntValue.readByteArray(strm, SIZE, false, BIG_ENDIAN).getInt());
    }

}
