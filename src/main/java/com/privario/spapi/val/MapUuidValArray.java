/*
 * Holds a list of map UUID values capped at MAX_LENGTH entries, read by ArrayValue.readArray with
 * a factory that builds each element from the same stream.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

public class MapUuidValArray extends ArrayValue<MapUuidVal> {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "MapUuidValArray";

    public static final int MAX_LENGTH = 255;

    public MapUuidValArray(@Nullable List<MapUuidVal> value) {
        super(value);
    }

    @Override
    public boolean validate(@NonNull List<MapUuidVal> value) {
        // Adds a length cap to the base check: 255 entries pass and 256 fail.
        return super.validate(value)
                && value.size() <= MAX_LENGTH;
    }

    /**
     * Deserialises a {@link MapUuidValArray} from
     * the provided byteArray.
     *
     * @param byteArray The {@link ByteArrayInputStream} to deserialise from.
     * @return The deserialised {@link MapUuidValArray}.
     */
    @NonNull
    public static MapUuidValArray fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        return new MapUuidValArray(ArrayValue.readArray(byteArray, new Factory<MapUuidVal>() {
            @Override
            public MapUuidVal newInstance(@NonNull ByteArrayInputStream byteArray) {
                // Delegates to MapUuidVal.fromByteArray, so each element uses exactly what
                // UuidValue.readUuid reads.
                return MapUuidVal.fromByteArray(byteArray);
            }
        }));
    }

}
