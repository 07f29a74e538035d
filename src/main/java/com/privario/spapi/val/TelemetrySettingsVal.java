package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * Telemetry Settings value.
 */
public class TelemetrySettingsVal extends BinaryValue {
    /**
     * Telemetry Settings value version.
     */
    public static final int VERSION = 0;

    /**
     * Limit in bits; 192 bits is 24 bytes, the cap validate applies to the buffer length.
     */
    public static final int MAX_SIZE = 192;
    public static final int MAX_BYTES = Converters.bitsToBytes(MAX_SIZE);
    public static final String BASE_NAME = "TelemetrySettingsVal";

    /**
     * Create a new TelemetrySettingsVal with the given array of bytes as a backing.
     */
    public TelemetrySettingsVal(@NonNull final byte[] data) {
        // -1 is passed as the size, so the length limit comes only from validate.
        super(data, -1);
    }

    @Override
    public boolean validate(@NonNull byte[] buffer) {
        // Both the base checks and the 24-byte cap must pass; an empty buffer is not excluded by
        // the cap.
        return super.validate(buffer) && buffer.length <= MAX_BYTES;
    }

    @NonNull
    public static TelemetrySettingsVal fromByteArray(@NonNull final ByteArrayInputStream strm) {
        return new TelemetrySettingsVal(readBinary(strm, -1));
    }
}
