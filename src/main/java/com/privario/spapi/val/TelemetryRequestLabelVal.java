package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Telemetry Request Label value.
 */
public class TelemetryRequestLabelVal extends IntValue.UInt16 {
    /**
     * Minimum TelemetryRequestLabelVal
     */
    public static final int MIN = IntValue.UInt16.MIN_VALUE;
    /**
     * Maximum TelemetryRequestLabelVal
     */
    public static final int MAX = IntValue.UInt16.MAX_VALUE;
    /**
     * BASE_NAME of this value
     */
    public static final String BASE_NAME = "TelemetryRequestLabelVal";
    /**
     * VERSION of this value
     */
    public static final int VERSION = 0;
    /**
     * BIG_ENDIAN of this value
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Create a new TelemetryRequestLabelVal from a given {@link Number}.
     *
     * @throws ValueOutOfRangeException value does not fit into TelemetryRequestLabelVal
     */
    public TelemetryRequestLabelVal(final long value) {
        // The long is cast to int and checked against the original, so a value beyond int range
        // throws instead of wrapping silently.
        this(IntValue.validateCast(value, (int) value).intValue());
    }

    /**
     * Create a new TelemetryRequestLabelVal 'glue'd to an int value.
     */
    public TelemetryRequestLabelVal(final int value) {
        super(value, true);
    }

    /**
     * Deserialize from a {@link ByteArrayInputStream}
     */
    @NonNull
    public static TelemetryRequestLabelVal fromByteArray(@NonNull final ByteArrayInputStream strm) {
        // Reads SIZE bits unsigned and big-endian, so bytes 0xFF 0xFF decode as 65535 rather than
        // -1.
        return new TelemetryRequestLabelVal(IntValue.readByteArray(strm, SIZE, false, BIG_ENDIAN).getInt());
    }

}
