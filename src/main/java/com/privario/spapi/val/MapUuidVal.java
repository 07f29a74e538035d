/*
 * Wraps a UUID that identifies a map; fromByteArray reads the bytes with UuidValue.readUuid and
 * wraps the result.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * A UUID that uniquely identifies a MAP.
 */
public class MapUuidVal extends UuidValue {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "MapUuidVal";

    public MapUuidVal(@NonNull UUID value) {
        super(value);
    }

    @NonNull
    public static MapUuidVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        return new MapUuidVal(UuidValue.readUuid(byteArray));
    }
    
}
