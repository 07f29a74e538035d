package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * 128 bit Universal Identifier
 */
public class ImplantUuidVal extends UuidValue {

    public static final String BASE_NAME = "ImplantUuidVal";
    public static final int VERSION = 0;

    public ImplantUuidVal(@NonNull UUID uuid) {
        super(uuid);
    }

    /**
     * @param buffer an input stream from which to read the bit stream.
     * @return a value from a bit stream.
     */
    @NonNull
    public static ImplantUuidVal fromByteArray(@NonNull ByteArrayInputStream buffer) {
        // Reads a full UUID from the stream; see UuidValue for the byte layout.
        return new ImplantUuidVal(readUuid(buffer));
    }
}
